/*
 * Supplies the SGAppDelegate by reading ApplicationHolder.getApplication on each get and throwing
 * NullPointerException with the @Provides message if it is null. get, provideAppDelegate and
 * provideAppDelegateChecked form a straight delegation chain; caching comes only from the
 * DoubleCheck wrapper the component puts around this factory.
 */
package com.miradex.shargo.di;

import com.miradex.shargo.managers.SGAppDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppDelegateProvider implements Factory<SGAppDelegate> {
  private final ApplicationHolder applicationHolder;

  public AppDelegateProvider(ApplicationHolder applicationHolder) {
    this.applicationHolder = applicationHolder;
  }

  @Override
  public SGAppDelegate get() {
    return provideAppDelegate(applicationHolder);
  }

  public static AppDelegateProvider create(ApplicationHolder applicationHolder) {
    return new AppDelegateProvider(applicationHolder);
  }

  public static SGAppDelegate provideAppDelegate(ApplicationHolder applicationHolder) {
    return provideAppDelegateChecked(applicationHolder);
  }

  public static SGAppDelegate provideAppDelegateChecked(ApplicationHolder applicationHolder) {
    return Preconditions.checkNotNull(applicationHolder.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
