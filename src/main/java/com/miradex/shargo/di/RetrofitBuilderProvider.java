/*
 * Supplies the OkHttpClient by taking an AuthInterceptor and an HttpLoggingInterceptor from their
 * providers and passing both to AppModule.provideOkHttpClient. The providers are stored instead of
 * their values, so every get asks for fresh interceptors and a fresh client; how often that
 * happens depends on who calls get, and the component calls it only from its cached Retrofit
 * factory.
 */
package com.miradex.shargo.di;

import com.miradex.shargo.network.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Produces the OkHttpClient itself from AppModule.provideOkHttpClient, given the AuthInterceptor
 * and HttpLoggingInterceptor.
 */
public final class RetrofitBuilderProvider implements Factory<OkHttpClient> {
  private final AppModule appModule;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public RetrofitBuilderProvider(AppModule appModule,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.appModule = appModule;
    this.authInterceptorProvider = authInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Reads both interceptor providers at call time, not at construction.
    return provideRetrofitBuilder(appModule, authInterceptorProvider, loggingInterceptorProvider);
  }

  public static RetrofitBuilderProvider create(AppModule appModule,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new RetrofitBuilderProvider(appModule, authInterceptorProvider, loggingInterceptorProvider);
  }

  public static OkHttpClient provideRetrofitBuilder(AppModule appModule,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    // Java evaluates arguments left to right, so the auth interceptor is obtained before the
    // logging interceptor; if either provider throws, no client is built.
    return provideRetrofitBuilderChecked(appModule, authInterceptorProvider.get(), loggingInterceptorProvider.get());
  }

  public static OkHttpClient provideRetrofitBuilderChecked(AppModule appModule, AuthInterceptor authInterceptor,
      HttpLoggingInterceptor loggingInterceptor) {
    // A null client from the module throws NullPointerException here instead of reaching Retrofit.
    return Preconditions.checkNotNull(appModule.provideOkHttpClient(authInterceptor, loggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
