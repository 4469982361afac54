/*
 * Static helper that turns a Retrofit into the ApiService through
 * AppModule.provideRepositoryService, throwing NullPointerException on null.
 */
package com.miradex.shargo.di;

import com.miradex.shargo.network.ApiService;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ServiceApiProvider {
  public static ApiService provideApiServiceChecked(AppModule appModule, Retrofit retrofit) {
    return Preconditions.checkNotNull(appModule.provideRepositoryService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
