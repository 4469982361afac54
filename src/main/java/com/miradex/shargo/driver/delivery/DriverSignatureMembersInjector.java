/*
 * Assigns the DeliveryApi to an SGDriverSignatureA instance's deliveryRepository field, injecting
 * that dependency from outside the class.
 */
package com.miradex.shargo.driver.delivery;

import com.miradex.shargo.network.DeliveryApi;

public final class DriverSignatureMembersInjector {
  public DriverSignatureMembersInjector() {}

  public static void injectSignatureDependency(SGDriverSignatureA instance, DeliveryApi deliveryRepository) {
      instance.deliveryRepository = deliveryRepository;
  }
}
