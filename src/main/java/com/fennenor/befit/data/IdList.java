package com.fennenor.befit.data;

import java.util.ArrayList;
import java.util.List;

// A simple container class holding a list of exercise ids.
public class IdList {

    // The internal list containing all exercise ids
    public final List items;

    public IdList() {
        items = new ArrayList<IdItem>();
    }

    public int getSize() {
        return items.size();
    }

    /**
     * Ids keep insertion order; duplicates are stored as separate items.
     */
    public void addId(long id) {
        items.add(new IdItem(id));
    }
}
