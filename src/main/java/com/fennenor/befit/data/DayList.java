/*
 * Wraps a list of NameDescription entries in a final public field.
 */
package com.fennenor.befit.data;

import java.util.List;

public class DayList {

    public final List<NameDescription> items;

    public DayList(List<NameDescription> items) {
        this.items = items;
    }
}
