/*
 * Immutable wrapper around one category string, stored as given.
 */
package com.fennenor.befit.model;

public class Category {

  public final String value;

  public Category(String value) {
    this.value = value;
  }
}
