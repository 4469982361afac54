/*
 * Robolectric tests of dropping off a package. On the map pool the driver slides to open the
 * signature screen, the receiver signs, and a second slide sends the drop-off. onItsWay orders a
 * delivery to the given drop-offs, marks it in route and signs the driver in; sign() feeds the
 * signature view two touch strokes. The tests check the request body, each destination's status on
 * the fake server, the refusals when the signature or the ID number is missing, and the chooser
 * shown when several destinations share one address.
 */
package com.miradex.shargo.driver.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonArray;
import com.miradex.shargo.AppHost;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGSignatureView;
import com.miradex.shargo.driver.SGDriverHomeA;
import com.miradex.shargo.features.mappool.DriverDeliveries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Dropping off: at a destination the slider opens the signature screen. */
@RunWith(RobolectricTestRunner.class)
public class SGDriverSignatureATest {

    /**
     * The tests below expect drop-off 1 at RETIRO and drop-off 2 at ATOCHA.
     */
    private static final String RETIRO = "Plaza de la Independencia 7, 28001 Madrid";
    private static final String ATOCHA = "Plaza del Emperador Carlos V, 28045 Madrid";

    private final AppHost host = new AppHost();
    private final DriverDeliveries flow = new DriverDeliveries(host);

    @After
    public void tearDown() {
        host.stop();
    }

    /** A delivery picked up earlier, to these drop-offs; the driver on the map pool. */
    private String onItsWay(int... dropoffs) {
        String id = host.orderDelivery(dropoffs);
        flow.inRoute(id);
        flow.signIn();
        return id;
    }

    /** The receiver signs with two strokes. */
    private void sign() {
        SGSignatureView view = host.front().findViewById(R.id.signature_view);
        // One uptime value serves as the down time; event times then grow by 50 ms for the move
        // and 100 ms for the up.
        long now = SystemClock.uptimeMillis();
        // Runs for y 10 and y 50. Each stroke goes from (10, y) to (60, y + 30), which gives
        // [[10,10],[60,40]] and [[10,50],[60,80]], the values checked in the body below.
        for (int y = 10; y <= 50; y += 40) {
            view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
            view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, y + 30, 0));
            view.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, y + 30, 0));
        }
    }

    private JsonArray destinations(String id) {
        return host.delivery(id).getAsJsonArray("destinations");
    }

    @Test
    public void aSignedDropOffLeadsToTheNextDestinationAndAfterTheLastHome() {
        String id = onItsWay(1, 2);
        // The map pool activity is kept so the test can check later that the same instance comes
        // back.
        android.app.Activity pool = host.click(R.id.eta_fragment_view);
        // flow.slide returns the activity in front after the slide.
        assertTrue(flow.slide(R.id.driver_slider_slider) instanceof SGDriverSignatureA);
        assertTrue(host.texts().contains("Ana"));
        sign();
        flow.slide(R.id.driver_signature_slide_btn);
        // Takes the first dropoffDestination request; get() throws if the app sent none.
        String body = host.server.requests().stream().filter(request -> request.path.equals("/drivers/delivers/dropoffDestination")).findFirst().get().body;
        assertTrue(body, body.contains("\"signer\":\"Ana\"") && body.contains("\"signature\":[[[10.0,10.0],[60.0,40.0]],[[10.0,50.0],[60.0,80.0]]]") && body.contains(destinations(id).get(0).getAsJsonObject().get("_id").getAsString()));
        // Status 1 on the first destination marks it as dropped off.
        assertEquals(1, destinations(id).get(0).getAsJsonObject().get("status").getAsInt());
        host.clickInDialog(R.id.dialog_1_ok_btn);
        // Back on the same map: the other destination, the only stop left
        org.junit.Assert.assertSame(pool, host.front());
        assertTrue(host.texts().toString(), host.texts().contains(ATOCHA));
        flow.slide(R.id.driver_slider_slider);
        sign();
        flow.slide(R.id.driver_signature_slide_btn);
        host.clickInDialog(R.id.dialog_1_ok_btn);
        // After the last drop-off the whole delivery is delivered and the driver goes back to the
        // home.
        assertEquals("delivered", host.delivery(id).get("status").getAsString());
        assertTrue(host.front() instanceof SGDriverHomeA);
    }

    @Test
    public void noDropOffWithoutASignatureOrTheIdNumberItNeeds() {
        String id = host.orderDelivery(1);
        flow.inRoute(id);
        // needsDNI is set before sign-in, so the app sees it when it loads the delivery.
        destinations(id).get(0).getAsJsonObject().addProperty("needsDNI", true);
        flow.signIn();
        flow.slide(R.id.driver_slider_slider);
        // Sliding without a signature gives an "Invalid signature" toast. With a signature but no
        // ID number, an alert appears instead and no request is sent.
        flow.slide(R.id.driver_signature_slide_btn);
        assertEquals("Invalid signature", ShadowToast.getTextOfLatestToast());
        sign();
        flow.slide(R.id.driver_signature_slide_btn);
        assertTrue(host.dialogTexts().containsAll(List.of("ID number missing", "Enter the signer's ID number to finish this delivery.")));
        assertFalse(host.calls().contains("POST /drivers/delivers/dropoffDestination"));
        host.clickInDialog(R.id.dialog_1_ok_btn);
        // Once the ID number is typed, the slide sends it, and the server stores it as signerDNI.
        host.type(R.id.signerDniEditText, "12345678Z");
        flow.slide(R.id.driver_signature_slide_btn);
        assertEquals("12345678Z", destinations(id).get(0).getAsJsonObject().get("signerDNI").getAsString());
    }

    @Test
    public void severalDestinationsAtOnePlaceAreChosenFirst() {
        // Both drop-offs are at the same address, so sliding first opens a chooser listing the
        // address and its two receivers.
        String id = onItsWay(1, 1);
        host.click(R.id.eta_fragment_view);
        flow.slide(R.id.driver_slider_slider);
        // The two receivers at the Retiro address
        assertEquals(List.of(RETIRO, "Ana", "Ana"), host.dialogTexts());
        // Picking index 1 chooses the second receiver and opens the signature screen.
        flow.pick(1);
        assertTrue(host.front() instanceof SGDriverSignatureA);
        sign();
        flow.slide(R.id.driver_signature_slide_btn);
        JsonArray destinations = destinations(id);
        // A sum of 1 means exactly one destination is done and the other is still open, whichever
        // array index the chosen receiver has.
        assertEquals(1, destinations.get(1).getAsJsonObject().get("status").getAsInt() + destinations.get(0).getAsJsonObject().get("status").getAsInt());
    }
}
