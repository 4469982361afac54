package com.miradex.shargo.events;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.managers.NotificationHelper;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryApi;
import com.miradex.shargo.splash.SGSplashA;

import java.util.ArrayList;

public class AcceptRejectNotificationReceiver extends BroadcastReceiver {

    DeliveryApi deliveryRepository;

    public void onReceive(final Context context, Intent intent) {
        // deliveryRepository stays null until this inject call, so it must run before either
        // branch below uses it.
        SGAppDelegate.createAppComponent().inject(this);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Dismisses the tapped notification. An intent without "notification_id" cancels id 0.
        notificationManager.cancel(intent.getIntExtra("notification_id", 0));

        String deliveryId = intent.getStringExtra(NotificationHelper.NotificationExtras.deliveryIdKey);
        // Only "accept_package" and "reject_package" are handled. Any other action just dismisses
        // the notification.
        String action = intent.getAction();

        //fetch accepted delivery and launch app if successful
        if (action.equals("accept_package")){
            // A delivery screen still open listens for this action locally and accepts it in
            // place; only without one is it accepted here.
            if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
                return;
            }
            // The app opens once the fetch completes. On error it still opens so the delivery can be accepted there.
            deliveryRepository.getDeliveries(deliveryId, new ApiCallback<ArrayList<SGDelivery>>() {
                @Override
                public void onSuccess(ArrayList<SGDelivery> deliveries) {
                    Intent appIntent = new Intent(context, SGSplashA.class);
                    // A receiver context is not an activity, so starting one needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(appIntent);
                }

                @Override
                public void onError(String msg) {
                    Intent appIntent = new Intent(context, SGSplashA.class);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(appIntent);
                }
            });
        }
        //reject delivery
        else if (action.equals("reject_package")) {
            // Both outcomes are ignored, and the notification is already gone.
            deliveryRepository.deleteDelivery(deliveryId, new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean deleted) {
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }
}
