/*
 * Sets the viewModelFactory field of SenderProfileFragment, which the fragment needs before it
 * creates its view model.
 */
package com.miradex.shargo.sender;

import com.miradex.shargo.profile.SenderProfileViewModelFactory;

public final class SenderProfileFragment_MembersInjector {
  public static void injectViewModelFactory(SenderProfileFragment instance,
      SenderProfileViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
