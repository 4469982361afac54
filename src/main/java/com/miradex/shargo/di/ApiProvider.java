/*
 * Static helper that builds the DeliveryApi from an ApiService through
 * AppModule.provideLocalDataSource, failing with NullPointerException when the module returns
 * null.
 */
package com.miradex.shargo.di;

import com.miradex.shargo.network.ApiService;
import com.miradex.shargo.network.DeliveryApi;

import dagger.internal.Preconditions;

public final class ApiProvider {
  public static DeliveryApi provideAccountRepositoryChecked(AppModule appModule, ApiService service) {
    return Preconditions.checkNotNull(appModule.provideLocalDataSource(service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
