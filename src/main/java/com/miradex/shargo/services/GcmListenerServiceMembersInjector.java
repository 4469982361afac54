/*
 * Sets the token repository on an SGGcmListenerService instance by writing its package-visible
 * field directly.
 */
package com.miradex.shargo.services;

import com.miradex.shargo.network.AppApi;

public final class GcmListenerServiceMembersInjector {
  public static void injectTokenRepository(SGGcmListenerService instance, AppApi tokenRepository) {
    instance.tokenRepository = tokenRepository;
  }
}
