/*
 * Two static helpers assign dependencies to an SGSenderHomeA. One sets versionRepository from an
 * AppApi, and the other sets repository from a DeliveryDataSource.
 */
package com.miradex.shargo.sender;

import com.miradex.shargo.network.AppApi;
import com.miradex.shargo.network.DeliveryDataSource;

public final class SenderHomeActivity_MembersInjector {
  public static void injectDeliveryService(SGSenderHomeA instance, AppApi versionRepository) {
    instance.versionRepository = versionRepository;
  }

  public static void injectUserService(SGSenderHomeA instance, DeliveryDataSource repository) {
    instance.repository = repository;
  }
}
