/*
 * Immutable wrapper around one label string, stored as given.
 */
package com.fennenor.befit.model;

public class Label {

  public final String value;

  public Label(String value) {
    this.value = value;
  }
}
