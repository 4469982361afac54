package com.google.gson.w;

import com.google.gson.v.b_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}. Forces clients to create a
 * subclass of this class which enables retrieval the type information even at
 * runtime.
 *
 * <p>For example, to create a type literal for {@code List<String>}, you can
 * create an empty anonymous inner class:
 *
 * <p> {@code a<List<String>> list = new a<List<String>>() {}; }
 *
 * <p>This syntax cannot be used to create type literals that have wildcard
 * parameters, such as {@code Class<?>} or {@code List<? extends CharSequence>}.
 */
public class a<T> {
  final Type b;
  final Class<? super T> a_4;
  final int c;

  /**
   * Constructs a new type literal. Derives represented class from type
   * parameter.
   *
   * <p>Clients create an empty anonymous subclass. Doing so embeds the type
   * parameter in the anonymous class's type hierarchy so we can reconstitute it
   * at runtime despite erasure.
   */
  protected a() {
    // getClass() is the caller's anonymous subclass, and its generic superclass holds T.
    this.b = b(getClass());
    this.a_4 = (Class<? super T>) b_2.e(b);
    // The hash is computed once, which is valid because b is final.
    this.c = b.hashCode();
  }

  static Type b(Class<?> clazz) {
    Type type = clazz.getGenericSuperclass();
    // A subclass written without a type argument has a plain Class as its superclass, so there is
    // no T to recover.
    if (type instanceof Class<?>) {
      throw new RuntimeException("Missing type parameter.");
    }
    ParameterizedType parameterized = (ParameterizedType) type;
    return b_2.b(parameterized.getActualTypeArguments()[0]);
  }

  /** Returns the raw (non-generic) type for this type. */
  public final Class<? super T> a() {
    return a_4;
  }

  @Override public final boolean equals(Object o) {
    return o instanceof a<?>
        && b_2.a(b, ((a<?>) o).b);
  }

  @Override public final int hashCode() {
    return c;
  }

  @Override public final String toString() {
    return b_2.h(b);
  }

  /** Returns an instance of type token with specified type. */
  public static a<?> a(Type type) {
    return new a<Object>(type);
  }

  /** Returns an instance of type token with specified type. */
  public static <T> a<T> a(Class<T> type) {
    return new a<T>(type);
  }

  /**
   * Used by the static factories, which already have the Type and so need no subclass.
   */
  a(Type type) {
    com.google.gson.v.a.a(type);
    this.b = b_2.b(type);
    this.a_4 = (Class<? super T>) b_2.e(this.b);
    this.c = this.b.hashCode();
  }

  /** Returns the represented type. */
  public final Type b() {
    return b;
  }
}
