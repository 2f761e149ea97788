package com.fennenor.befit.model;

/**
 * An exercise id and its obsolete flag, stored as given; neither is checked.
 */
public class Range {

  public final long exerciseId;
  public final long obsolete;

  public Range(long exerciseId, long obsolete) {
    this.exerciseId = exerciseId;
    this.obsolete = obsolete;
  }
}
