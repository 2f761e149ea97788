/*
 * Holds one position's id and title, plus its catalog, all set once at construction.
 */
package com.fennenor.befit.data;

public class Position {

    final PositionCatalog catalog;
    public final String positionId;
    public final String title;

    Position(PositionCatalog catalog, String positionId, String title)
    {
        this.catalog = catalog;
        this.positionId = positionId;
        this.title = title;
    }
}
