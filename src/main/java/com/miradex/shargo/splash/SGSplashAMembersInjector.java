package com.miradex.shargo.splash;

import e.a;

/**
 * Writes straight into SGSplashA.viewModelFactory, so that field must stay package-visible.
 */
public final class SGSplashAMembersInjector implements a<SGSplashA> {
  public static void injectViewModelFactory(SGSplashA instance,
      SplashViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
