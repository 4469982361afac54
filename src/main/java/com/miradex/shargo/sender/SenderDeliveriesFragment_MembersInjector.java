/*
 * Assigns the given DeliveryDataSource to the service field of SenderDeliveriesFragment.
 */
package com.miradex.shargo.sender;

import com.miradex.shargo.network.DeliveryDataSource;

public final class SenderDeliveriesFragment_MembersInjector {
  public static void injectService(SenderDeliveriesFragment instance, DeliveryDataSource service) {
    instance.service = service;
  }
}
