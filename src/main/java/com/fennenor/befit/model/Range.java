package com.fennenor.befit.model;

/**
 * Start and end are stored as given; their order is not checked.
 */
public class Range {

  public final long start;
  public final long end;

  public Range(long start, long end) {
    this.start = start;
    this.end = end;
  }
}
