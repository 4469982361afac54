package com.miradex.shargo.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.access.SGAccessA;
import com.miradex.shargo.custom_classes.SGNewTermsA;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.sender.SGSenderHomeA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.stream.Collectors;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SGSplashATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        host.stop();
    }

    /** The calls the app made since the given count of requests. */
    private List<String> callsSince(int count) {
        return host.server.requests().subList(count, host.server.requests().size()).stream()
                .map(ApiServer.Request::toString).collect(Collectors.toList());
    }

    @Test
    public void withoutStoredUserOpensAccessScreen() {
        assertEquals(SGAccessA.class, host.launch().getClass());
    }

    @Test
    public void storedSenderIsReadWithItsHeadersAndOpensSenderHome() {
        host.signInSender();
        int before = host.server.requests().size();
        assertEquals(SGSenderHomeA.class, host.relaunch().getClass());
        ApiServer.Request me = host.server.requests().stream().skip(before)
                .filter(request -> request.toString().equals("GET /senders/me")).findFirst().get();
        assertEquals("sender-token-1", me.headers.get("authToken"));
        assertEquals("5f0000000000000000000a01", me.headers.get("userId"));
    }

    @Test
    public void storedDriverWithoutActiveDeliveriesOpensDriverHome() {
        host.signInDriver();
        int before = host.server.requests().size();
        assertEquals(SGDriverHomeA.class, host.relaunch().getClass());
        assertTrue(callsSince(before).containsAll(List.of("GET /drivers/me", "GET /drivers/delivers/activeDelivers")));
    }

    @Test
    public void storedDriverWithActiveDeliveriesOpensMapPool() {
        // A driver at work: the map pool sends an inactive one home.
        host.server.state().getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("status", 1);
        host.signInDriver();
        host.call("POST", "/v1/drivers/delivers/accept", "driver-token-1", "deliverId=" + host.orderDelivery());
        assertEquals(SGDriverMapPoolActivity.class, host.relaunch().getClass());
    }

    @Test
    public void newTermsVersionOpensNewTermsScreen() {
        host.signInSender();
        host.server.state().getAsJsonArray("senders").get(0).getAsJsonObject().addProperty("newTermsVersion", 2);
        assertEquals(SGNewTermsA.class, host.relaunch().getClass());
    }

    @Test
    public void serverDownShowsRetryDialogWhoseRetryLoadsAgain() {
        ApiServer down = ApiServer.start();
        System.setProperty("shargo.server", down.url());
        down.stop();
        host.launch();
        assertTrue(host.dialogTexts().contains(host.app.getString(R.string.network_error)));

        System.setProperty("shargo.server", host.server.url());
        assertEquals(SGAccessA.class, host.clickInDialog(R.id.dialog_1_ok_btn).getClass());
        assertEquals(List.of("GET /latest/android"), callsSince(0));
    }

    /** A build signed with test keys is what Crashlytics takes for rooted; the server asks for the check. */
    @Test
    public void rootedDeviceGetsBlockingDialogThatClosesTheApp() {
        ShadowBuild.setTags("test-keys");
        host.launch();
        assertTrue(host.dialogTexts().contains(host.app.getString(R.string.rooted_security_error)));
        assertNull(host.clickInDialog(R.id.dialog_1_ok_btn));
    }

    @Test
    public void debuggableAppAsksForEnvironmentThenLoads() {
        host.app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        host.launch();
        assertEquals(List.of(), callsSince(0));
        assertEquals(SGAccessA.class, host.clickInDialog(R.id.sandbox_text).getClass());
        assertEquals("api-sandbox.service.example",
                host.app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getString("environment", null));
        assertEquals(List.of("GET /latest/android"), callsSince(0));
    }
}
