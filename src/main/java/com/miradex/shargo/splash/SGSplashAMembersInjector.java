/*
 * Sets the view-model factory on an SGSplashA instance by writing its package-visible field.
 */
package com.miradex.shargo.splash;

public final class SGSplashAMembersInjector {
  public static void injectViewModelFactory(SGSplashA instance,
      SplashViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
