package com.fennenor.befit.data;

// Data names and description class.
public class NameDescription {

    // The name and description text.
    public final String name;
    /**
     * Both strings are stored as given; neither is checked for null.
     */
    public final String description;

    // Class constructor object.
    public NameDescription(String name, String description) {

        // Listed name and description
        this.name = name;
        this.description = description;
    }
}
