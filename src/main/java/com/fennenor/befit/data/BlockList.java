package com.fennenor.befit.data;

import java.util.List;

public class BlockList {
    public final List items;

    /**
     * Wraps the given list directly, so changes to it show through items.
     */
    public BlockList(List items) {
        this.items = items;
    }
}
