/*
 * Dagger members injector for the terms activity: it holds a provider of AppApi and, on
 * injectMembers, fetches one instance and writes it into the activity's package-visible repository
 * field.
 */
package com.miradex.shargo.custom_classes;

import com.miradex.shargo.network.AppApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SGNewTermsA_MembersInjector implements MembersInjector<SGNewTermsA> {
  private final Provider<AppApi> repositoryProvider;

  public SGNewTermsA_MembersInjector(Provider<AppApi> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SGNewTermsA> create(Provider<AppApi> repositoryProvider) {
    return new SGNewTermsA_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SGNewTermsA instance) {
    // A fresh provider lookup is made on every call, so each injected activity gets whatever that
    // provider returns then.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(SGNewTermsA instance, AppApi repository) {
    instance.repository = repository;
  }
}
