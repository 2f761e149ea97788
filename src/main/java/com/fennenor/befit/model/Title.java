/*
 * Immutable wrapper around one title string, stored as given.
 */
package com.fennenor.befit.model;

public class Title {

  public final String value;

  public Title(String value) {
    this.value = value;
  }
}
