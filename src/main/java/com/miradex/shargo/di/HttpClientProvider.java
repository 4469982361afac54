package com.miradex.shargo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies g.h0.a from AppModule.provideLoggingInterceptor. It calls the module on each get and
 * rejects null.
 */
public final class HttpClientProvider implements Factory<g.h0.a> {
  private final AppModule appModule;

  public HttpClientProvider(AppModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public g.h0.a get() {
    return provideHttpClient(appModule);
  }

  public static HttpClientProvider create(AppModule appModule) {
    return new HttpClientProvider(appModule);
  }

  public static g.h0.a provideHttpClient(AppModule appModule) {
    return provideHttpClientChecked(appModule);
  }

  public static g.h0.a provideHttpClientChecked(AppModule appModule) {
    return Preconditions.checkNotNull(appModule.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
