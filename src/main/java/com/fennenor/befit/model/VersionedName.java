package com.fennenor.befit.model;

/**
 * Pairs an exercise id with its title; neither value is validated.
 */
public class VersionedName {

  public final long exerciseId;
  public final String title;

  public VersionedName(long exerciseId, String title) {
    this.exerciseId = exerciseId;
    this.title = title;
  }
}
