/*
 * Stand-in for the repackaged Gson that the app imports as com.google.myjson, which no registry
 * serves: it hands on to com.google.code.gson.
 */
package com.google.myjson;

import java.lang.reflect.Type;

public class Gson {
  private final com.google.gson.Gson gson;

  public Gson() {
    this(new com.google.gson.Gson());
  }

  Gson(com.google.gson.Gson gson) {
    this.gson = gson;
  }

  public String toJson(Object src, Type typeOfSrc) {
    return gson.toJson(src, typeOfSrc);
  }

  public <T> T fromJson(String json, Type typeOfT) {
    return gson.fromJson(json, typeOfT);
  }
}
