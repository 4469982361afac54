/*
 * Writes the given data source into the activity's apiService field and touches nothing else.
 */
package com.miradex.shargo.sender.newpackage;

import com.miradex.shargo.network.DeliveryDataSource;

public final class SGNewPackageAMembersInjector {

	public static void inject(
			SGNewPackageA instance, DeliveryDataSource apiService) {
        instance.apiService = apiService;
    }

}
