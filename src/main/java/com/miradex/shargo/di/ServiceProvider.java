/*
 * Supplies the AuthInterceptor from AppModule.provideHeaderInterceptor, calling the module on
 * every get and rejecting null. It has no cache, and in the component its only reader is the
 * OkHttpClient factory, so it runs once per client built.
 */
package com.miradex.shargo.di;

import com.miradex.shargo.network.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceProvider implements Factory<AuthInterceptor> {
  private final AppModule appModule;

  public ServiceProvider(AppModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public AuthInterceptor get() {
    return provideService(appModule);
  }

  public static ServiceProvider create(AppModule appModule) {
    return new ServiceProvider(appModule);
  }

  public static AuthInterceptor provideService(AppModule appModule) {
    return provideServiceChecked(appModule);
  }

  public static AuthInterceptor provideServiceChecked(AppModule appModule) {
    return Preconditions.checkNotNull(appModule.provideHeaderInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
