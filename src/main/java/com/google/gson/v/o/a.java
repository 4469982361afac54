package com.google.gson.v.o;

import java.lang.reflect.AccessibleObject;

/**
 * Makes reflected members accessible by calling setAccessible directly.
 *
 */
final class a extends b_2 {
  @Override
  public void a(AccessibleObject ao) {
    // Makes the member accessible directly through setAccessible(true).
    ao.setAccessible(true);
  }
}
