/*
 * Sets the location repository on an SGLocationUpdatesService instance by writing its
 * package-visible repository field directly.
 */
package com.miradex.shargo.services;

import com.miradex.shargo.network.LocationApi;

public final class LocationUpdatesServiceMembersInjector {
  public static void injectLocationRepository(SGLocationUpdatesService instance, LocationApi locationRepository) {
    instance.repository = locationRepository;
  }
}
