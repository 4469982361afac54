package com.miradex.shargo.sender;

import com.miradex.shargo.profile.ProfileViewModelFactory2;

import dagger.MembersInjector;

public final class SenderProfileFragment_MembersInjector implements MembersInjector<SenderProfileFragment> {
  /**
   * Assigns the factory directly; it must be set before initViewModel builds the view model.
   */
  public static void injectViewModelFactory(SenderProfileFragment instance,
      ProfileViewModelFactory2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
