package com.google.gson.v.o;

import com.google.gson.v.e_2;

import java.lang.reflect.AccessibleObject;

/**
 * Different strategies that are used to access the platform reflection API.
 *
 */
public abstract class b_2 {

  /**
   * Chosen once when the class is initialised. It is a when e_2.b() is below 9, and c_2 otherwise.
   */
  private static final b_2 a =
      e_2.b() < 9 ? new a() : new c_2();

  public static b_2 a() {
    return a;
  }

  public abstract void a(AccessibleObject ao);

}
