/*
 * Wraps a list of strings in a final public field, storing the caller's list as given.
 */
package com.fennenor.befit.data;

import java.util.List;

public class WeekList {

    public final List<String> items;

    public WeekList(List<String> items) {
        this.items = items;
    }
}
