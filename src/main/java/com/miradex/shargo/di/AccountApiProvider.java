/*
 * Static helper that builds a LocationApi from an ApiService through
 * AppModule.provideRemoteDataSource, throwing NullPointerException if the module returns null.
 */
package com.miradex.shargo.di;

import com.miradex.shargo.network.ApiService;
import com.miradex.shargo.network.LocationApi;

import dagger.internal.Preconditions;

public final class AccountApiProvider {
  public static LocationApi provideDeliveryRepositoryChecked(AppModule appModule, ApiService service) {
    return Preconditions.checkNotNull(appModule.provideRemoteDataSource(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
