/*
 * Builds one shared list of CategoryItem entries from parallel string-array resources, one entry
 * per id in categories_ids. The private constructor reads every array and resolves each image name
 * to a drawable resource id. getInstance creates the list on first use, and later calls return the
 * same object. getCategory looks entries up by position and findCategory by id, and both return
 * null when nothing matches.
 */
package com.fennenor.befit.data;

import android.content.Context;
import android.content.res.Resources;

import com.fennenor.befit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryList {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CategoryList instance = null;
    /**
     * Raw List holding CategoryItem objects only, so the getters cast what they read back.
     */
    private List categories;
    /**
     * Read straight from resources and exposed unchanged; nothing in this class reads them again.
     */
    public final String[] standingIds;
    public final String[] floorIds;

    private CategoryList(Context context) {
        categories = new ArrayList<CategoryItem>();
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        standingIds = res.getStringArray(R.array.categories_ids_standing);
        floorIds = res.getStringArray(R.array.categories_ids_floor);

        // The arrays are parallel: entry ix of each array describes the same category. Every array
        // must be at least as long as ids, or the loop throws ArrayIndexOutOfBoundsException.
        String[] ids = res.getStringArray(R.array.categories_ids);
        String[] titles = res.getStringArray(R.array.categories_titles);
        String[] imgCategories = res.getStringArray(R.array.categories_images_categories_fragment);
        String[] imgCategoriesOffline = res.getStringArray(R.array.categories_images_categories_fragment_offline);
        String[] imgIntensities = res.getStringArray(R.array.categories_images_intensities_fragment);
        String[] imgDurations = res.getStringArray(R.array.categories_images_durations_fragment);
        String[] imgOverview = res.getStringArray(R.array.categories_images_overview_fragment);
        String[] previewOneVideo = res.getStringArray(R.array.categories_preview_duration_one_video);
        String[] previewTwoVideo = res.getStringArray(R.array.categories_preview_duration_two_video);
        String[] imgFinish = res.getStringArray(R.array.categories_images_finish_activity);

        // Image names are lowercased and resolved as drawables in this package; getIdentifier
        // returns 0 when no drawable has that name. A preview entry that is not a valid float
        // makes Float.parseFloat throw NumberFormatException.
        for (int ix = 0; ix < ids.length; ix++) {
            categories.add(new CategoryItem(
                    this,
                    ids[ix],
                    titles[ix],
                    res.getIdentifier(imgCategories[ix].toLowerCase(Locale.getDefault()), "drawable", packageName),
                    res.getIdentifier(imgCategoriesOffline[ix].toLowerCase(Locale.getDefault()), "drawable", packageName),
                    res.getIdentifier(imgIntensities[ix].toLowerCase(Locale.getDefault()), "drawable", packageName),
                    res.getIdentifier(imgDurations[ix].toLowerCase(Locale.getDefault()), "drawable", packageName),
                    res.getIdentifier(imgOverview[ix].toLowerCase(Locale.getDefault()), "drawable", packageName),
                    Float.parseFloat(previewOneVideo[ix]),
                    Float.parseFloat(previewTwoVideo[ix]),
                    res.getIdentifier(imgFinish[ix].toLowerCase(Locale.getDefault()), "drawable", packageName)));
        }
    }

    /**
     * synchronized so that two threads calling at once still build only one list. The application
     * context is kept so the singleton never holds on to an Activity.
     */
    public static synchronized CategoryList getInstance(Context context)
    {
        if (instance == null) {
            instance = new CategoryList(context.getApplicationContext());
        }
        return instance;
    }

    public int getCount() {
        return categories.size();
    }

    public CategoryItem getCategory(int index) {
        // Any index outside 0..size-1, negative ones included, returns null instead of throwing.
        return ((index >=0 && index < categories.size()) ? (CategoryItem)categories.get(index) : null);
    }

    public CategoryItem findCategory(String id) {
        // A null id returns null. If two entries share an id, the first one in resource order is
        // returned.
        if (id != null) {
            for (int ix = 0; ix < getCount(); ix++) {
                if (((CategoryItem) categories.get(ix)).id.equals(id))
                    return (CategoryItem) categories.get(ix);
            }
        }
        return null;
    }
}
