/*
 * Loads every workout duration once from parallel string-array resources and serves them by index
 * or id through a lazily created singleton. getInstance builds the catalog on its first call from
 * the application context. Every later call returns the same list whatever context is passed.
 * Lookups return null rather than throwing for an out-of-range index or for an unknown or null id.
 */
package com.fennenor.befit.data;

import android.content.Context;
import android.content.res.Resources;

import com.fennenor.befit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds all available workout durations.
 * Provides helper methods for duration lookups.
 */
public class DurationCatalog {

    // All available durations
    private List durations;

    /**
     * Initializes duration list from the resource arrays.
     */
    private DurationCatalog(Context context) {
        durations = new ArrayList();
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        String[] ids = res.getStringArray(R.array.durations_ids);
        String[] titles = res.getStringArray(R.array.durations_titles);
        String[] times = res.getStringArray(R.array.durations_times);
        String[] selOne = res.getStringArray(R.array.durations_one_selected);
        String[] selTwo = res.getStringArray(R.array.durations_two_selected);
        String[] selThree = res.getStringArray(R.array.durations_tree_selected);
        String[] selFour = res.getStringArray(R.array.durations_four_selected);
        String[] selFive = res.getStringArray(R.array.durations_five_selected);
        String[] selSix = res.getStringArray(R.array.durations_six_selected);
        String[] imgDurations = res.getStringArray(R.array.durations_images_durations_fragment);
        String[] imgOverview = res.getStringArray(R.array.durations_images_overview_fragment);
        // Index i forms one row across all arrays, and the ids array sets the row count. Any other
        // array shorter than it throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            // A flag is true only for the exact, case-sensitive text "true". Image names are
            // lowercased with the default locale before lookup. Integer.parseInt throws
            // NumberFormatException on a time that is not a whole number.
            durations.add(new Duration(this, ids[i], titles[i], Integer.parseInt(times[i]), selOne[i].equals("true"), selTwo[i].equals("true"), selThree[i].equals("true"), selFour[i].equals("true"), selFive[i].equals("true"), selSix[i].equals("true"), res.getIdentifier(imgDurations[i].toLowerCase(Locale.getDefault()), "drawable", packageName), res.getIdentifier(imgOverview[i].toLowerCase(Locale.getDefault()), "drawable", packageName)));
        }
    }

    private static DurationCatalog instance;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized DurationCatalog getInstance(Context context) {
        if (instance == null) {
            instance = new DurationCatalog(context.getApplicationContext());
        }
        return instance;
    }

    public int getCount() {
        return durations.size();
    }

    /**
     * Returns duration by index.
     */
    public Duration getDuration(int i) {
        // A negative or too-large index yields null instead of an exception.
        if (i < 0 || i >= durations.size()) {
            return null;
        }
        return (Duration) durations.get(i);
    }

    /**
     * Returns duration by id.
     */
    public Duration findById(String id) {
        // A null id skips the scan and returns null.
        if (id != null) {
            for (int i = 0; i < getCount(); i++) {
                // The linear scan returns the first match, so when ids repeat, later rows cannot
                // be reached by id.
                if (((Duration) durations.get(i)).id.equals(id)) {
                    return (Duration) durations.get(i);
                }
            }
        }
        return null;
    }
}
