/*
 * Handles Firebase push messages and token refreshes for the app. onMessageReceived reads a
 * deep-link action from the message data, and for each recognised action shows a system
 * notification only when the app is in the background. It posts a matching event on the default
 * EventBus whether or not the app is in the foreground. The add, modify and remove actions also
 * need a delivery id, which travels as the event payload; without it no event is posted and a
 * non-fatal exception goes to Crashlytics. onNewToken sends the refreshed token through
 * tokenRepository, which onCreate injects before Android delivers any callback to the service.
 */
package com.miradex.shargo.services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.events.AddDeliveryEvent;
import com.miradex.shargo.events.DeliveryUpdateEvent;
import com.miradex.shargo.events.DriverStatusEvent;
import com.miradex.shargo.events.Event;
import com.miradex.shargo.events.ModifyDeliveryEvent;
import com.miradex.shargo.events.NewDeliveryEvent;
import com.miradex.shargo.events.RemoveDeliveryEvent;
import com.miradex.shargo.events.AppVisibility;
import com.miradex.shargo.managers.NotificationHelper;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.splash.SGSplashA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class SGGcmListenerService extends FirebaseMessagingService {
	
	/**
	 * Filled by GcmListenerServiceMembersInjector through the inject call in onCreate, and stays
	 * null until then.
	 */
	AppApi tokenRepository;

	@Override
	public void onMessageReceived(RemoteMessage message) {
		message.getFrom();


		Map<String, String> data = message.getData();

		message.getNotification();

		// Messages whose data map is null are ignored entirely.
		if (data != null) {
			String action = data.get(NotificationHelper.NotificationExtras.deepLinkKey);

			// Verify the presence of a deepLink
			if (action == null) {
				// A message without a deep-link action gets no notification and no event.
				return;
			}
			// This check comes before all the equals comparisons below, so any action it accepts
			// takes this branch even if it also matches one of the later constants.
			if (NotificationHelper.isDeliveryAction(action)) {
				// The notification is for background use only; the event below is still posted, so
				// screens that are open can refresh without a notification.
				if (!AppVisibility.isAppInForeground()) {
					NotificationHelper.showNotification(getApplicationContext(),
							data.get(NotificationHelper.NotificationExtras.titleKey),
							data.get(NotificationHelper.NotificationExtras.messageKey),
							new Intent(getApplicationContext(), SGSplashA.class));
				}
				EventBus.getDefault().post(new DeliveryUpdateEvent(SGGcmListenerService.class.getSimpleName(),
						data.get(NotificationHelper.NotificationExtras.messageKey)));

			} else if (action.equals(NotificationHelper.DeliveryActions.newDelivery)) {

				if (!AppVisibility.isAppInForeground()) {
					Intent intent = new Intent(getApplicationContext(), SGSplashA.class);
					// SGSplashA reads this extra into its sound flag and passes it on to the
					// driver screens it opens.
					intent.putExtra("sound", false);
					// Unlike the other branches, this passes the delivery id as well; Map.get
					// returns null if the message carries no id.
					NotificationHelper.showDeliveryOffer(getApplicationContext(),
							data.get(NotificationHelper.NotificationExtras.titleKey),
							data.get(NotificationHelper.NotificationExtras.messageKey),
							data.get(NotificationHelper.NotificationExtras.deliveryIdKey),
							intent);
				}

				EventBus.getDefault().post(new NewDeliveryEvent(SGGcmListenerService.class.getSimpleName(),
						data.get(NotificationHelper.NotificationExtras.messageKey)));
			} else if (action.equals(NotificationHelper.DeliveryActions.stopRejectingDelivers)) {
				if (!AppVisibility.isAppInForeground()) {
					NotificationHelper.showNotification(getApplicationContext(),
							data.get(NotificationHelper.NotificationExtras.titleKey),
							data.get(NotificationHelper.NotificationExtras.messageKey),
							new Intent(getApplicationContext(), SGSplashA.class));
				}
				// The stop-rejecting and disconnect actions both post DriverStatusEvent, so
				// subscribers get the same event type for either; only the message text differs.
				EventBus.getDefault().post(new DriverStatusEvent(SGGcmListenerService.class.getSimpleName(),
						data.get(NotificationHelper.NotificationExtras.messageKey)));
			} else if (action.equals(NotificationHelper.DeliveryActions.disconnectDriver)) {
				if (!AppVisibility.isAppInForeground()) {
					NotificationHelper.showNotification(getApplicationContext(),
							data.get(NotificationHelper.NotificationExtras.titleKey),
							data.get(NotificationHelper.NotificationExtras.messageKey),
							new Intent(getApplicationContext(), SGSplashA.class));
				}
				EventBus.getDefault().post(new DriverStatusEvent(SGGcmListenerService.class.getSimpleName(),
						data.get(NotificationHelper.NotificationExtras.messageKey)));
			} else if (action.equals(NotificationHelper.DeliveryActions.addDelivery)) {
				if (!AppVisibility.isAppInForeground()) {
					NotificationHelper.showNotification(getApplicationContext(),
							data.get(NotificationHelper.NotificationExtras.titleKey),
							data.get(NotificationHelper.NotificationExtras.messageKey),
							new Intent(getApplicationContext(), SGSplashA.class));
				}

				Event event = new AddDeliveryEvent(SGGcmListenerService.class.getSimpleName(),
						data.get(NotificationHelper.NotificationExtras.messageKey));
				// The notification above has already been shown even when the id is missing; only
				// the event is withheld.
				if (data.containsKey(NotificationHelper.NotificationExtras.deliveryIdKey)) {
					event.setPayload(data.get(NotificationHelper.NotificationExtras.deliveryIdKey));
					EventBus.getDefault().post(event);

				} else {
					FirebaseCrashlytics.getInstance().recordException(new Exception("Add Delivery push received without deliveryId key"));
				}

			} else if (action.equals(NotificationHelper.DeliveryActions.modifyDelivery)) {
				if (!AppVisibility.isAppInForeground()) {
					NotificationHelper.showNotification(getApplicationContext(),
							data.get(NotificationHelper.NotificationExtras.titleKey),
							data.get(NotificationHelper.NotificationExtras.messageKey),
							new Intent(getApplicationContext(), SGSplashA.class));
				}

				Event event = new ModifyDeliveryEvent(SGGcmListenerService.class.getSimpleName(),
						data.get(NotificationHelper.NotificationExtras.messageKey));
				if (data.containsKey(NotificationHelper.NotificationExtras.deliveryIdKey)) {
					event.setPayload(data.get(NotificationHelper.NotificationExtras.deliveryIdKey));
					EventBus.getDefault().post(event);

				} else {
					FirebaseCrashlytics.getInstance().recordException(new Exception("Modify Delivery push received without deliveryId key"));
				}

			} else if (action.equals(NotificationHelper.DeliveryActions.removeDelivery)) {
				// This notification opens SGDriverHomeA directly, while the other branches open
				// the splash screen.
				if (!AppVisibility.isAppInForeground()) {
					NotificationHelper.showNotification(getApplicationContext(),
							data.get(NotificationHelper.NotificationExtras.titleKey),
							data.get(NotificationHelper.NotificationExtras.messageKey),
							new Intent(getApplicationContext(), SGDriverHomeA.class));
				}

				Event event = new RemoveDeliveryEvent(SGGcmListenerService.class.getSimpleName(),
						data.get(NotificationHelper.NotificationExtras.messageKey));
				if (data.containsKey(NotificationHelper.NotificationExtras.deliveryIdKey)) {
					event.setPayload(data.get(NotificationHelper.NotificationExtras.deliveryIdKey));
					EventBus.getDefault().post(event);

				} else {
					FirebaseCrashlytics.getInstance().recordException(new Exception("Remove Delivery push received without deliveryId key"));
				}

			}
		}
	}

	@Override
	public void onNewToken(String token) {
		Log.d("SGInstanceID", "Refreshed token");
		// A successful update is ignored, and a failure is only logged, so the server may keep the
		// old token until the next refresh.
		tokenRepository.updateInstallation(token, new ApiCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean object) { }

			@Override
			public void onError(String error) {
				Log.d("SGInstanceID", "Failed to complete token refresh: " + error);
			}
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SGAppDelegate.createAppComponent().inject(this);
	}
}
