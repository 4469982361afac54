/*
 * Abstract binding for the main navigation layout that exposes its BottomNavigationView as the
 * public navView field, set once from the constructor argument.
 */
package com.miradex.shargo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class MainNavigationBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView navView;

  protected MainNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView navigationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navView = navigationView;
  }
}
