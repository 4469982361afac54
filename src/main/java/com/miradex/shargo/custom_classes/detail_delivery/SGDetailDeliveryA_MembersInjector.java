/*
 * Sets the two repository fields of an SGDetailDeliveryA instance from Dagger providers.
 * injectMembers fetches one value from each provider and hands it to the static setters, which
 * write straight into the instance's fields. The static setters can also be called alone when a
 * value is already in hand.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.delivery.DeliveryClient;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SGDetailDeliveryA_MembersInjector implements MembersInjector<SGDetailDeliveryA> {
  private final Provider<DeliveryClient> repositoryProvider;

  private final Provider<DeliveryDataSource> senderRepositoryProvider;

  /**
   * Only stores the providers; nothing is fetched from them until injectMembers runs.
   */
  public SGDetailDeliveryA_MembersInjector(Provider<DeliveryClient> repositoryProvider, Provider<DeliveryDataSource> senderRepositoryProvider) {  
    this.repositoryProvider = repositoryProvider;
    this.senderRepositoryProvider = senderRepositoryProvider;
  }

  public static MembersInjector<SGDetailDeliveryA> create(Provider<DeliveryClient> repositoryProvider, Provider<DeliveryDataSource> senderRepositoryProvider) {  
    return new SGDetailDeliveryA_MembersInjector(repositoryProvider, senderRepositoryProvider);
  }

  @Override
  public void injectMembers(SGDetailDeliveryA instance) {  
    // get() is called on every injection, so whether the activity receives a shared or a fresh
    // object depends on each provider's binding scope.
    injectRepository(instance, repositoryProvider.get());
    injectSenderRepository(instance, senderRepositoryProvider.get());
  }

  public static void injectRepository(SGDetailDeliveryA instance, DeliveryClient repository) {  
    instance.repository = repository;
  }

  public static void injectSenderRepository(SGDetailDeliveryA instance, DeliveryDataSource senderRepository) {  
    instance.senderRepository = senderRepository;
  }
}
