package com.miradex.shargo.sender;

import com.miradex.shargo.network.DeliveryDataSource;

import dagger.MembersInjector;

public final class SenderDeliveriesFragment_MembersInjector implements MembersInjector<SenderDeliveriesFragment> {
  /**
   * Writes the field directly, which needs service to be non-private.
   */
  public static void injectService(SenderDeliveriesFragment instance, DeliveryDataSource service) {
    instance.service = service;
  }
}
