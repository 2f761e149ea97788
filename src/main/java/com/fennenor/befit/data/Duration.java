/*
 * Holds one duration option as final fields: an id, a title, a length in minutes, six selection
 * flags, two drawable resource ids and a back reference to the catalog that built it.
 * DurationCatalog creates one instance per row of its parallel resource arrays.
 */
package com.fennenor.befit.data;

/**
 * Represents a single workout duration option.
 * Immutable data holder.
 */
public class Duration {

    public final String id;
    public final String title;
    public final int minutes;
    public final boolean selectedOne;
    public final boolean selectedTwo;
    public final boolean selectedThree;
    public final boolean selectedFour;
    public final boolean selectedFive;
    public final boolean selectedSix;
    public final int imageDurationsFragment;
    public final int imageOverviewFragment;
    /**
     * Back reference to the building catalog, package-private unlike the other fields.
     */
    final DurationCatalog parent;

    /**
     * Package-private, so only code in this package, such as the DurationCatalog loader, can
     * create instances.
     */
    Duration(DurationCatalog catalog, String durationId, String durationTitle, int durationMinutes, boolean isSelectedOne,
                    boolean isSelectedTwo, boolean isSelectedThree, boolean isSelectedFour,
                    boolean isSelectedFive, boolean isSelectedSix, int symbolResourceId,
                    int symbolImageResourceId) {
        // Store all
        this.parent = catalog;
        this.id = durationId;
        this.title = durationTitle;
        this.minutes = durationMinutes;
        this.selectedOne = isSelectedOne;
        this.selectedTwo = isSelectedTwo;
        this.selectedThree = isSelectedThree;
        this.selectedFour = isSelectedFour;
        this.selectedFive = isSelectedFive;
        this.selectedSix = isSelectedSix;
        // The catalog resolves these ids through getIdentifier, so either can be 0 when no
        // drawable matches the name.
        this.imageDurationsFragment = symbolResourceId;
        this.imageOverviewFragment = symbolImageResourceId;
    }
}
