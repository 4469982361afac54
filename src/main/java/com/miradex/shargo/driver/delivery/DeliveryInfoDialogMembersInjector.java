/*
 * Sets the DeliveryClient on DeliveryInfoDialog's package-visible deliveryRepository field from
 * outside the class, as injection does for @Inject members.
 */
package com.miradex.shargo.driver.delivery;

import com.miradex.shargo.delivery.DeliveryClient;

public final class DeliveryInfoDialogMembersInjector {
  public DeliveryInfoDialogMembersInjector() {}

  public static void injectDeliveryRepository(DeliveryInfoDialog instance, DeliveryClient deliveryRepository) {
      instance.deliveryRepository = deliveryRepository;
  }
}
