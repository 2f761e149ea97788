package com.fennenor.befit.data;

/**
 * One difficulty of the catalogue. name holds the id too: the screens pass it on as the selected
 * difficulty id. minutes is the percent that sets the rest seconds.
 */
public class IntensityItem {
    final IntensityList list;
    public final String id;
    public final String name;
    public final String description;
    public final int minutes;
    public final int imageRes;
    public final int headerImageRes;

    IntensityItem(IntensityList list, String id, String title, int percent, int intensitiesImg,
                  int durationsImg, int overviewImg) {
        this.list = list;
        this.id = id;
        this.name = id;
        this.description = title;
        this.minutes = percent;
        this.imageRes = intensitiesImg;
        this.headerImageRes = durationsImg;
    }
}
