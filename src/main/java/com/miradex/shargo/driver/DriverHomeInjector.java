/*
 * Static setters that write the fragment's package-visible driverService and balanceService fields
 * directly, one method per field.
 */
package com.miradex.shargo.driver;

import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.network.DeliveryApi;

public final class DriverHomeInjector {

	public static void injectDriverService(DriverHomeFragment instance, AppApi driverService) {
		instance.driverService = driverService;
	}

    public static void injectBalanceService(DriverHomeFragment instance, DeliveryApi balanceService) {
        instance.balanceService = balanceService;
    }
}
