/*
 * Static helper that builds the DeliveryDataSource from both the app delegate and an ApiService
 * through AppModule.provideAppRepository, throwing NullPointerException if the module returns
 * null.
 */
package com.miradex.shargo.di;

import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiService;
import com.miradex.shargo.network.DeliveryDataSource;

import dagger.internal.Preconditions;

public final class RepositoryProvider {
  public static DeliveryDataSource provideSenderRepositoryChecked(AppModule appModule, SGAppDelegate application,
      ApiService service) {
    return Preconditions.checkNotNull(appModule.provideAppRepository(application, service), "Cannot return null from a non-@Nullable @Provides method");
  }
}
