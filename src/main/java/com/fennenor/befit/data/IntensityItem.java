/*
 * Immutable holder for one difficulty, built only inside its package because the constructor is
 * package-private.
 */
package com.fennenor.befit.data;

/**
 * One difficulty of the catalogue. name holds the id too: the screens pass it on as the selected
 * difficulty id. percent sets the rest seconds.
 */
public class IntensityItem {
    final IntensityList list;
    public final String id;
    public final String name;
    public final String title;
    public final int percent;
    public final int imageRes;
    public final int headerImageRes;

    /**
     * intensitiesImg is stored as imageRes and durationsImg as headerImageRes; percent is kept as
     * given, with no range check.
     */
    IntensityItem(IntensityList list, String id, String title, int percent, int intensitiesImg,
                  int durationsImg, int overviewImg) {
        this.list = list;
        this.id = id;
        this.name = id;
        this.title = title;
        this.percent = percent;
        this.imageRes = intensitiesImg;
        this.headerImageRes = durationsImg;
    }
}
