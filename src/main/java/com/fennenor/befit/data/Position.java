package com.fennenor.befit.data;

/**
 * Immutable id and title with a back reference to its catalog. The package-private constructor
 * limits creation to this package.
 */
public class Position {

    final PositionCatalog catalog;
    public final String positionId;
    public final String title;

    Position(PositionCatalog c, String i, String t)
    {
        catalog = c;
        positionId = i;
        title = t;
    }
}
