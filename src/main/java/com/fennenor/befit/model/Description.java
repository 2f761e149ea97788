/*
 * Immutable wrapper around one description string, stored as given.
 */
package com.fennenor.befit.model;

public class Description {

  public final String value;

  public Description(String value) {
    this.value = value;
  }
}
