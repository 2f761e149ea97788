/*
 * Wraps a list of DataQuad entries in a final public field, storing the caller's list as given.
 */
package com.fennenor.befit.data;

import java.util.List;

public class BlockList {
    public final List<DataQuad> items;

    public BlockList(List<DataQuad> items) {
        this.items = items;
    }
}
