package com.fennenor.befit.model;

/**
 * Pairs a name with a numeric version; neither value is validated.
 */
public class VersionedName {

  public final long version;
  public final String name;

  public VersionedName(long version, String name) {
    this.version = version;
    this.name = name;
  }
}
