/*
 * Stand-in for the repackaged GsonBuilder (com.google.myjson): hands on to com.google.code.gson.
 */
package com.google.myjson;

public class GsonBuilder {
  private final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();

  public GsonBuilder enableComplexMapKeySerialization() {
    builder.enableComplexMapKeySerialization();
    return this;
  }

  public Gson create() {
    return new Gson(builder.create());
  }
}
