/*
 * Immutable holder for one category's texts, image resource ids and two float spans, set once by a
 * package-private constructor that takes the owning CategoryList.
 */
package com.fennenor.befit.data;

/**
 * One exercise category of the catalogue. name holds the id too: the screens pass it on as the
 * selected category id.
 */
public class CategoryItem {
    /**
     * The CategoryList passed to the constructor; it is package-private, so only code in this
     * package reads it.
     */
    final CategoryList list;
    public final String id;
    public final String name;
    public final String subtitle;
    public final int iconRes;
    public final int offlineIconRes;
    public final int imageRes;
    public final int headerImageRes;
    public final float singleSpan;
    public final float doubleSpan;
    public final int imageResource;

    /**
     * title is stored in subtitle, while catFragImg and catFragOfflineImg go to iconRes and
     * offlineIconRes, and previewOneVideo and previewTwoVideo go to singleSpan and doubleSpan.
     */
    CategoryItem(CategoryList list, String id, String title, int catFragImg, int catFragOfflineImg,
                 int intensitiesFragImg, int durationsFragImg, int overviewImg,
                 float previewOneVideo, float previewTwoVideo, int finishImg) {
        this.list = list;
        this.id = id;
        this.name = id;
        this.subtitle = title;
        this.iconRes = catFragImg;
        this.offlineIconRes = catFragOfflineImg;
        this.imageRes = intensitiesFragImg;
        this.headerImageRes = durationsFragImg;
        this.singleSpan = previewOneVideo;
        this.doubleSpan = previewTwoVideo;
        this.imageResource = finishImg;
    }
}
