package com.fennenor.befit.model;

/**
 * Immutable description of one asset; no field is checked for null.
 */
public class Asset {
    public final String name;
    public final String url;
    public final String type;
    public final String localPath;

    public Asset(String name, String url, String type, String localPath) {
        this.name = name;
        this.url = url;
        this.type = type;
        this.localPath = localPath;
    }
}
