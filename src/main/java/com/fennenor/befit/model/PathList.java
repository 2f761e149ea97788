/*
 * Keeps the given path array by reference, without copying it.
 */
package com.fennenor.befit.model;

public class PathList {

  public final String[] paths;

  public PathList(String[] paths) {
    this.paths = paths;
  }
}
