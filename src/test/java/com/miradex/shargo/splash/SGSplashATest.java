/*
 * Launches the splash screen against the in-memory API server and checks where it leads. Each test
 * seeds a case first: no stored user, a stored sender or driver, a driver holding an accepted
 * delivery, a server that is down, a rooted-looking build, or a debuggable app. It then checks the
 * screen that opens, the dialog shown, or the requests the app made. The request log of the host
 * is shared across a test, so counts taken before a relaunch split earlier calls from later ones.
 */
package com.miradex.shargo.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.access.SGAccessA;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.sender.SGSenderHomeA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SGSplashATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Clears the debuggable bit that debuggableAppAsksForEnvironmentThenLoads sets, so it is
        // not left on the ApplicationInfo after that test.
        host.app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        host.stop();
    }

    /** The calls the app made since the given count of requests. */
    private List<String> callsSince(int count) {
        // A view of the host's call list from index count on, e.g. callsSince(0) is every call
        // recorded.
        return host.calls().subList(count, host.calls().size());
    }

    @Test
    public void withoutStoredUserOpensAccessScreen() {
        assertEquals(SGAccessA.class, host.launch().getClass());
    }

    @Test
    public void storedSenderIsReadWithItsHeadersAndOpensSenderHome() {
        host.signInSender();
        // The sign-in's own requests come before this index, so only requests of the relaunch are
        // searched.
        int before = host.server.requests().size();
        assertEquals(SGSenderHomeA.class, host.relaunch().getClass());
        // Request.toString is method, space, path with its query, so this matches only a GET of
        // /senders/me with no query string.
        ApiServer.Request me = host.server.requests().stream().skip(before)
                .filter(request -> request.toString().equals("GET /senders/me")).findFirst().get();
        // The request's header map ignores case, so the app's exact header spelling does not
        // matter here.
        assertEquals("sender-token-1", me.headers.get("authToken"));
        assertEquals("5f0000000000000000000a01", me.headers.get("userId"));
    }

    @Test
    public void storedDriverWithoutActiveDeliveriesOpensDriverHome() {
        host.signInDriver();
        int before = host.server.requests().size();
        assertEquals(SGDriverHomeA.class, host.relaunch().getClass());
        // The driver home needs both the profile read and the active deliveries read, and
        // containsAll ignores their order and any other calls.
        assertTrue(callsSince(before).containsAll(List.of("GET /drivers/me", "GET /drivers/delivers/activeDelivers")));
    }

    @Test
    public void storedDriverWithActiveDeliveriesOpensMapPool() {
        // A driver at work: the map pool sends an inactive one home.
        host.driver().addProperty("status", 1);
        host.signInDriver();
        // Accepting marks the ordered delivery assigned to this driver, so the relaunch's
        // activeDelivers read returns it and the splash opens the map pool instead of the home.
        host.call("POST", "/v1/drivers/delivers/accept", "driver-token-1", "deliverId=" + host.orderDelivery(1));
        assertEquals(SGDriverMapPoolActivity.class, host.relaunch().getClass());
    }

    @Test
    public void serverDownShowsRetryDialogWhoseRetryLoadsAgain() {
        host.serverDown(true);
        host.launch();
        assertTrue(host.dialogTexts().contains(host.app.getString(R.string.network_error)));

        host.serverDown(false);
        // After the server is back, the retry button loads again; with nobody signed in, the load
        // ends on the access screen.
        assertEquals(SGAccessA.class, host.clickInDialog(R.id.dialog_1_ok_btn).getClass());
        // Every call the server recorded in this test is the one version check; no user is read,
        // since nobody is signed in.
        assertEquals(List.of("GET /latest/android"), callsSince(0));
    }

    /** A build signed with test keys is what Crashlytics takes for rooted; the server asks for the check. */
    @Test
    public void rootedDeviceGetsBlockingDialogThatClosesTheApp() {
        ShadowBuild.setTags("test-keys");
        host.launch();
        // The dialog texts hold the rooted security message instead of opening any screen.
        assertTrue(host.dialogTexts().contains(host.app.getString(R.string.rooted_security_error)));
        // Null is expected because the button of this dialog closes the app instead of opening a
        // screen.
        assertNull(host.clickInDialog(R.id.dialog_1_ok_btn));
    }

    @Test
    public void debuggableAppAsksForEnvironmentThenLoads() {
        host.app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        host.launch();
        // The app makes no request until an environment is picked in the dialog.
        assertEquals(List.of(), callsSince(0));
        assertEquals(SGAccessA.class, host.clickInDialog(R.id.sandbox_text).getClass());
        // Picking sandbox stores that environment's host under "environment" in the "PREFERENCE"
        // shared preferences before the version check runs.
        assertEquals("api-sandbox.service.example",
                host.app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getString("environment", null));
        assertEquals(List.of("GET /latest/android"), callsSince(0));
    }
}
