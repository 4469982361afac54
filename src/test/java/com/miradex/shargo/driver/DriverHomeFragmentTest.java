/*
 * Covers the driver home: daily and weekly earnings from finished deliveries, going online through
 * the location permission and Do Not Disturb checks, and going offline after a confirmation.
 * Server state is seeded before sign-in so the home loads it. Each status change is read back, in
 * order, as the body of a PUT /drivers request. Permission results are fed to the activity by
 * hand.
 */
package com.miradex.shargo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DriverHomeFragmentTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Bodies of every PUT /drivers in request order; an empty list means no status change was
     * sent.
     */
    private List<String> statusUpdates() {
        return host.server.requests().stream().filter(r -> r.method.equals("PUT") && r.path.equals("/drivers"))
                .map(r -> r.body).collect(Collectors.toList());
    }

    private String text(int id) {
        return ((android.widget.TextView) host.front().findViewById(id)).getText().toString();
    }

    /** A delivery of the seed sender that the driver finished at the given time, paying the driver this much; gives its id. */
    static String finished(AppHost host, long at, double driverPrice) {
        String id = host.orderDelivery(1);
        JsonObject delivery = host.delivery(id);
        delivery.addProperty("status", "delivered");
        // Attributes the delivery to this driver id, so it counts in that driver's earnings after
        // sign-in.
        delivery.addProperty("driverId", "5f0000000000000000000d01");
        delivery.addProperty("finishedAt", at);
        delivery.getAsJsonObject("price").addProperty("driverPrice", driverPrice);
        return id;
    }

    @Test
    public void earningsOfTodayAndThisWeekShow() {
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 1);
        // Moves back to this week's Monday at 00:01: DAY_OF_WEEK runs from Sunday 1 to Saturday 7,
        // so (d + 5) % 7 is the number of days since Monday; Wednesday 4 gives 2, Sunday 1 gives
        // 6, Monday 2 gives 0.
        monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        finished(host, System.currentTimeMillis(), 12.5);
        finished(host, monday.getTimeInMillis(), 7.5);
        // Two days before Monday is last week, so its 30 is left out of both totals.
        finished(host, monday.getTimeInMillis() - 2 * 24 * 3600 * 1000L, 30);
        host.signInDriver();
        boolean todayIsMonday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        // On a Monday the Monday delivery also counts for today, 12.50 + 7.50 = 20.00; the weekly
        // total is always that sum.
        assertEquals(todayIsMonday ? "20.00 €(IVA inc)" : "12.50 €(IVA inc)", text(R.id.driver_home_today_earnings_text_view));
        assertEquals("20.00 €(IVA inc)", text(R.id.driver_home_weekly_earnings_text_view));
    }

    @Test
    public void goingOnlineAsksForTheLocationThenSendsTheStatus() {
        host.signInDriver();
        host.click(R.id.driver_status_btn);
        // The first tap only requests fine location; no status is sent until it is granted.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(host.front()).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(statusUpdates().isEmpty());
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Grants first, then delivers the result with the same request code, so the activity
        // treats it as the answer to its own request.
        host.front().onRequestPermissionsResult(shadowOf(host.front()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        host.settle();
        assertEquals(List.of("{\"status\":1}"), statusUpdates());
        assertEquals(1, host.driver().get("status").getAsInt());
        assertEquals("Go offline", text(R.id.driver_status_btn));
    }

    /** Location refused: the driver allows it in the app's settings and, back on the home, goes online. */
    @Test
    public void locationAllowedInSettingsAfterARefusalSendsTheStatus() {
        host.signInDriver();
        host.click(R.id.driver_status_btn);
        Activity home = host.front();
        // A denial leads to a dialog that points to the app settings; button1 is its positive
        // button.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        host.settle();
        assertTrue(host.dialogTexts().contains(home.getString(R.string.need_permission_settings_title)));
        host.clickInDialog(android.R.id.button1);
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(home, host.front());

        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Back from settings with the permission now granted, the online status goes out even
        // though the result is RESULT_CANCELED.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        host.settle();
        assertEquals(List.of("{\"status\":1}"), statusUpdates());
    }

    @Test
    public void doNotDisturbHoldsTheDriverBackUnlessTheAppMayTurnItOff() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A priority-only interruption filter turns Do Not Disturb on, so going online waits
        // behind an explanation.
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        host.signInDriver();
        host.click(R.id.driver_status_btn);
        assertTrue(host.dialogTexts().contains("Do not disturb"));
        assertTrue(statusUpdates().isEmpty());
        host.clickInDialog(R.id.dialog_1_ok_btn);
        // Once notification policy access is granted, the next tap switches the filter to ALL and
        // goes online.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        host.click(R.id.driver_status_btn);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
        assertEquals(1, statusUpdates().size());
        assertEquals("Go offline", text(R.id.driver_status_btn));
    }

    @Test
    public void doNotDisturbIsExplainedAgainWhileTheAppMayNotTurnItOff() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        host.signInDriver();
        host.click(R.id.driver_status_btn);
        // Without that access, closing the dialog and tapping again shows the explanation once
        // more, and nothing is sent.
        host.clickInDialog(R.id.dialog_1_ok_btn);
        assertFalse(host.dialogTexts().contains("Do not disturb"));
        host.click(R.id.driver_status_btn);
        assertTrue(host.dialogTexts().contains("Do not disturb"));
        assertTrue(statusUpdates().isEmpty());
    }

    @Test
    public void goingOfflineAsksForConfirmation() {
        // Sets the server status before sign-in, so the home opens online.
        host.driverOnline();
        host.signInDriver();
        host.click(R.id.driver_status_btn);
        assertTrue(host.dialogTexts().contains("Do you want to stop receiving delivery offers?"));
        // No keeps the driver online and sends nothing; the later yes sends status 0.
        host.clickInDialog(R.id.dialog_2_no_btn);
        assertTrue(statusUpdates().isEmpty());
        host.click(R.id.driver_status_btn);
        host.clickInDialog(R.id.dialog_2_yes_btn);
        assertEquals(List.of("{\"status\":0}"), statusUpdates());
        assertEquals(0, host.driver().get("status").getAsInt());
        assertEquals("Go online", text(R.id.driver_status_btn));
    }
}
