/*
 * Lets the OkHttpClient factory pull the logging interceptor lazily as a Provider. Instances come
 * from create, and get runs through two static steps the component could also call without a
 * factory object.
 */
package com.miradex.shargo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Supplies HttpLoggingInterceptor from AppModule.provideLoggingInterceptor. It calls the module on
 * each get and rejects null.
 */
public final class HttpClientProvider implements Factory<HttpLoggingInterceptor> {
  private final AppModule appModule;

  public HttpClientProvider(AppModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideHttpClient(appModule);
  }

  public static HttpClientProvider create(AppModule appModule) {
    return new HttpClientProvider(appModule);
  }

  /**
   * Pass-through to the checked variant; being static, it needs no factory instance.
   */
  public static HttpLoggingInterceptor provideHttpClient(AppModule appModule) {
    return provideHttpClientChecked(appModule);
  }

  public static HttpLoggingInterceptor provideHttpClientChecked(AppModule appModule) {
    return Preconditions.checkNotNull(appModule.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
