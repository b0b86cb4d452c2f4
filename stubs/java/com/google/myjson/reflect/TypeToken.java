/*
 * Stand-in for the repackaged TypeToken (com.google.myjson): an anonymous subclass captures its
 * type argument, which Gson takes as a plain Type. It does not extend Gson's own TypeToken, which
 * refuses subclasses that are not direct ones.
 */
package com.google.myjson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
  private final Type type;

  protected TypeToken() {
    type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
  }

  public Type getType() {
    return type;
  }
}
