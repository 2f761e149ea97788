/*
 * Immutable wrapper around one genre string, stored as given.
 */
package com.fennenor.befit.model;

public class Genre {

  public final String value;

  public Genre(String value) {
    this.value = value;
  }
}
