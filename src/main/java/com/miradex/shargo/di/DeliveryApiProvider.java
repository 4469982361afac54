/*
 * Static helper that obtains an AppApi from AppModule.provideRepository for a given ApiService and
 * rejects a null result.
 */
package com.miradex.shargo.di;

import com.miradex.shargo.network.ApiService;
import com.miradex.shargo.network.AppApi;

import dagger.internal.Preconditions;

public final class DeliveryApiProvider {
  public static AppApi provideSlotRepositoryChecked(AppModule appModule, ApiService service) {
    return Preconditions.checkNotNull(appModule.provideRepository(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
