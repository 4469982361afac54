/*
 * One Robolectric test checks that the driver saved at sign-in can be rebuilt from the database.
 * After host.signInDriver stores the driver, the private static DataManager instance is cleared by
 * reflection, so the next getInstance creates a new manager that has to load the row again instead
 * of returning the one held in memory. Profile fields, transport, rating and the payment account
 * are compared with the fake server's driver, and no sender is expected because only a driver
 * signed in.
 */
package com.miradex.shargo.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.Driver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Sign-in stores the driver; a new session reads the row back from the database. */
    @Test
    public void signedInDriverIsReadBackFromTheDatabase() {
        host.signInDriver();
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
        Driver driver = DataManager.getInstance().getDriver();
        assertEquals("5f0000000000000000000d01", driver.getObjectId());
        assertEquals("driver-token-1", driver.getAuthToken());
        assertEquals("Carlos", driver.getFirstName());
        assertEquals(Integer.valueOf(1), driver.getTransport());
        // The rating is a float, so it is compared within 0.001 rather than exactly.
        assertEquals(4.75f, driver.getRatingAverage(), 0.001f);
        assertEquals("ES9121000418450200051332", DataManager.getInstance().getPaymentMethod().getBankAccountNumber());
        assertNull(DataManager.getInstance().getSender());
    }
}
