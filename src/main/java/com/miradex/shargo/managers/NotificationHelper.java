/*
 * Builds and posts high-priority notifications on the "Delivery_Shargo" channel: a general one
 * that can open an activity intent, and a delivery offer with Accept and Reject actions handled by
 * AcceptRejectNotificationReceiver. A static counter gives each notification its own ID and
 * PendingIntent request code. On API 26+, createNotificationChannel2 must have run before posting,
 * since both builders name that channel. isDeliveryAction and the nested string classes hold the
 * action names and extra keys used with these notifications.
 */
package com.miradex.shargo.managers;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.miradex.shargo.R;
import com.miradex.shargo.events.AcceptRejectNotificationReceiver;

public class NotificationHelper {

    /**
     * True only for the driver-found, delivered, courier-near and cancel actions; action must not
     * be null.
     */
    public static boolean isDeliveryAction (String action){
        return action.equals(DeliveryActions.driverFound) ||
                action.equals(DeliveryActions.deliveryDelivered)
                || action.equals(DeliveryActions.courierNear) || action.equals(DeliveryActions.cancelDelivery);
    }

    /**
     * Action strings compared with equals, so case must match exactly.
     */
    public static class DeliveryActions {

        public static String newDelivery = "newdeliver";
        public static String driverFound = "driverfound";
        public static String deliveryDelivered = "deliverydelivered";
        public static String stopRejectingDelivers = "stoprejectingdelivers";
        public static String courierNear = "couriernear";
        public static String disconnectDriver = "disconnectDriver";
        public static String removeDelivery = "removeDelivery";
        public static String addDelivery = "addDelivery";
        public static String modifyDelivery = "modifyDelivery";
        public static String cancelDelivery = "cancelDelivery";

    }

    /**
     * Extra keys; deliveryIdKey is also set on the offer's Accept and Reject intents.
     */
    public static class NotificationExtras {

        public static String deepLinkKey = "deepLinkId";
        public static String messageKey = "message";
        public static String titleKey = "title";
        public static String deliveryIdKey = "deliveryId";
    }

    /**
     * Android's pattern format: wait 0 ms, vibrate 500, pause 250, vibrate 500.
     */
    private static long[] vibrationPattern = new long[]{0, 500, 250, 500};
    /**
     * Shared by both show methods and starting at 0 in each process, so after a restart a new
     * notification can replace one still showing with the same ID.
     */
    private static int notificationId = 0;

    public static void showNotification(Context context, String title, String message, Intent extraIntent){
        // On API 26+ the channel's settings govern sound, vibration and importance.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "Delivery_Shargo");
        mBuilder.setSmallIcon(R.drawable.shargo_icon);

        mBuilder.setContentTitle(title);
        mBuilder.setContentText((CharSequence) message);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        mBuilder.setStyle(bigTextStyle);

        // Vibration is added only when the app holds VIBRATE.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED){
            mBuilder.setVibrate(vibrationPattern);
        }
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creates an Intent for the Activity

        if (extraIntent != null){
            // Each notification gets its own request code, so an equal intent does not reuse
            // the PendingIntent of an earlier one.
            PendingIntent resultPendingIntent = PendingIntent
                    .getActivity(context, notificationId, extraIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mBuilder.setContentIntent(resultPendingIntent);
        }

        Notification mNotification = mBuilder.build();

        // Posted under the current ID before the counter moves on, so notifications stack rather
        // than replace each other.
        nm.notify(notificationId, mNotification);
        notificationId++;
    }

    public static void showDeliveryOffer(Context context, String title, String message, String deliveryId, Intent extraIntent){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "Delivery_Shargo");
        mBuilder.setSmallIcon(R.drawable.shargo_icon);

        mBuilder.setContentTitle(title);
        mBuilder.setContentText((CharSequence) message);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        mBuilder.setStyle(bigTextStyle);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED){
            mBuilder.setVibrate(vibrationPattern);
        }


        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Both action intents carry the delivery ID and this notification's ID, so the receiver
        // knows which offer was answered and which notification it belongs to.
        Intent accept = new Intent(context, AcceptRejectNotificationReceiver.class);
        accept.putExtra(NotificationExtras.deliveryIdKey, deliveryId);
        accept.putExtra("notification_id", notificationId);
        accept.setAction("accept_package");
        // Request codes follow the notification ID, so a new offer does not cancel the
        // Accept and Reject intents of an earlier one.
        mBuilder.addAction(R.drawable.package_icon, "Accept", PendingIntent.
                getBroadcast(context, notificationId, accept , PendingIntent.FLAG_CANCEL_CURRENT));

        // Accept and Reject share a request code but differ by action, and Intent.filterEquals
        // counts the action, so FLAG_CANCEL_CURRENT on one does not cancel the other.
        Intent reject = new Intent(context, AcceptRejectNotificationReceiver.class);
        reject.setAction("reject_package");
        reject.putExtra("notification_id", notificationId);
        reject.putExtra(NotificationExtras.deliveryIdKey, deliveryId);
        mBuilder.addAction(R.drawable.package_icon, "Reject", PendingIntent.
                getBroadcast(context, notificationId, reject , PendingIntent.FLAG_CANCEL_CURRENT));

        // Creates an Intent for the Activity
        if (extraIntent != null){
            extraIntent.putExtra("sound", false);
            PendingIntent resultPendingIntent = PendingIntent
                    .getActivity(context, notificationId, extraIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            mBuilder.setContentIntent(resultPendingIntent);
        }

        Notification mNotification = mBuilder.build();
        // The offer sound is set on the built Notification, replacing any builder sound, and
        // defaults keeps only lights; on API 26+ the channel's own sound applies instead.
        mNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.flow_delivery_offer);
        mNotification.defaults = Notification.DEFAULT_LIGHTS;

        // Below API 23, or when Do Not Disturb policy access is granted, the notification and ring
        // streams are raised to maximum before posting. Without that access on API 23+, the offer
        // is posted at the current volume.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (nm.isNotificationPolicyAccessGranted())){
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            // The notification stream is raised with an audible feedback tone, the ring stream
            // silently.
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), AudioManager.FLAG_PLAY_SOUND);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        }
        nm.notify(notificationId, mNotification);

        notificationId++;
    }

    /**
     * Channel ID and name are both "Delivery_Shargo", matching the builders above. Calling this
     * again with the same ID keeps the existing channel, so the importance set here applies only
     * when the channel is first created.
     */
    static void createNotificationChannel2(Context context) {

        // Create the NotificationChannel, but only on API 26+
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Delivery_Shargo";
            String description = "Channel for new deliveries";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("Delivery_Shargo", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
