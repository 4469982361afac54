package com.miradex.shargo.splash;

import static org.junit.Assert.assertEquals;

import com.miradex.shargo.AppHost;
import com.miradex.shargo.access.SGAccessA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SGSplashATest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withoutStoredUserOpensAccessScreen() {
        assertEquals(SGAccessA.class, host.launch().getClass());
    }
}
