/*
 * Assigns the given DeliveryDataSource to the service field of SenderHomeFragment.
 */
package com.miradex.shargo.sender;

import com.miradex.shargo.network.DeliveryDataSource;

public final class SenderHomeFragment_MembersInjector {
  public static void injectService(SenderHomeFragment instance, DeliveryDataSource service) {
    instance.service = service;
  }
}
