/*
 * Supplies Retrofit by getting an OkHttpClient from its provider and handing it to
 * AppModule.provideRetrofit, rejecting a null result. Each get requests a new client and a new
 * Retrofit, so the component wraps this factory in DoubleCheck to keep a single instance.
 */
package com.miradex.shargo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitProvider implements Factory<Retrofit> {
  private final AppModule appModule;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitProvider(AppModule appModule, Provider<OkHttpClient> okHttpClientProvider) {
    this.appModule = appModule;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(appModule, okHttpClientProvider);
  }

  public static RetrofitProvider create(AppModule appModule,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitProvider(appModule, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit(AppModule appModule,
      Provider<OkHttpClient> okHttpClientProvider) {
    // The client provider is read only here, at get time.
    return provideRetrofitChecked(appModule, okHttpClientProvider.get());
  }

  public static Retrofit provideRetrofitChecked(AppModule appModule, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(appModule.provideRetrofit(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
