package com.miradex.shargo.events;

import static org.junit.Assert.assertTrue;

import com.miradex.shargo.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeliveryUpdateEventTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** The push service posts it; the open sender home shows its message. */
    @Test
    public void reachesTheOpenSenderHome() {
        host.signInSender();
        EventBus.getDefault().post(new DeliveryUpdateEvent("SGGcmListenerService", "Your parcel has been picked up"));
        host.settle();
        assertTrue(host.dialogTexts().contains("Your parcel has been picked up"));
    }
}
