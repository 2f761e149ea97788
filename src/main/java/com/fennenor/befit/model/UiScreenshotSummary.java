/*
 * Holds url, name and size as final Strings assigned once in the constructor; none of them is
 * parsed or validated.
 */
package com.fennenor.befit.model;

/**
 * The ui screenshot of an exercise: download url, local file name and size.
 */
public class UiScreenshotSummary {
    public final String url;
    public final String name;
    public final String size;

    public UiScreenshotSummary(String url, String name, String size) {
        this.url = url;
        this.name = name;
        this.size = size;
    }
}
