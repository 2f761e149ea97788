/*
 * Immutable wrapper around one author string, stored as given.
 */
package com.fennenor.befit.model;

public class Author {

  public final String value;

  public Author(String value) {
    this.value = value;
  }
}
