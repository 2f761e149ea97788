/*
 * Immutable wrapper around one tag string, stored as given.
 */
package com.fennenor.befit.model;

public class Tag {

  public final String value;

  public Tag(String value) {
    this.value = value;
  }
}
