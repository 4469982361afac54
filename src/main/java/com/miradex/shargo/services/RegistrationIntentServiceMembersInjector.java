/*
 * Sets the token repository on an SGRegistrationIntentService instance by writing its
 * package-visible field directly.
 */
package com.miradex.shargo.services;

import com.miradex.shargo.network.AppApi;

public final class RegistrationIntentServiceMembersInjector {
  public static void injectTokenRepository(SGRegistrationIntentService instance,
      AppApi tokenRepository) {
    instance.tokenRepository = tokenRepository;
  }
}
