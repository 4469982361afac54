package com.miradex.shargo.sender;

import com.miradex.shargo.network.DeliveryDataSource;

import dagger.MembersInjector;

public final class SenderHomeFragment_MembersInjector implements MembersInjector<SenderHomeFragment> {
  /**
   * Writes service directly, so the field must stay non-private.
   */
  public static void injectService(SenderHomeFragment instance, DeliveryDataSource service) {
    instance.service = service;
  }
}
