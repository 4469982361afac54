/*
 * Fills the fragment's view model factory and delivery API by direct field writes; each method
 * sets a separate field, so either order works.
 */
package com.miradex.shargo.features.mappool;

import com.miradex.shargo.network.DeliveryApi;

public final class SGDriverMapPoolFragmentInjector {

  public static void injectPresenter(SGDriverMapPoolFragment instance, MapPoolViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * appRepository must stay non-private in this package for this write to compile.
   */
  public static void injectDelegate(SGDriverMapPoolFragment instance, DeliveryApi appRepository) {
    instance.appRepository = appRepository;
  }
}
