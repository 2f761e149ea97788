/*
 * Builds one shared list of IntensityItem entries from parallel string-array resources, each with
 * an integer percent and three drawable ids. getInstance creates the list once with the
 * application context and then returns it on every call. getIntensity looks entries up by position
 * and findIntensity by id, and both return null when there is no match.
 */
package com.fennenor.befit.data;

import android.content.Context;
import android.content.res.Resources;

import com.fennenor.befit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IntensityList {

    private static IntensityList instance = null;
    /**
     * Raw List holding IntensityItem objects only, so the getters cast what they read back.
     */
    private List intensities;

    private IntensityList(Context context) {
        intensities = new ArrayList<IntensityItem>();
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        // Entry ix of every array belongs to the same intensity. Each array must be at least as
        // long as ids.
        String[] ids = res.getStringArray(R.array.intensities_ids);
        String[] titles = res.getStringArray(R.array.intensities_titles);
        String[] percents = res.getStringArray(R.array.intensities_percents);
        String[] iis = res.getStringArray(R.array.intensities_images_intensities_fragment);
        String[] dis = res.getStringArray(R.array.intensities_images_durations_fragment);
        String[] ois = res.getStringArray(R.array.intensities_images_overview_fragment);

        // Integer.parseInt throws NumberFormatException for a percent that is not a whole number.
        // A missing drawable name resolves to 0.
        for (int ix = 0; ix < ids.length; ix++) {
            intensities.add(new IntensityItem(
                    this,
                    ids[ix],
                    titles[ix],
                    Integer.parseInt(percents[ix]),
                    res.getIdentifier(iis[ix].toLowerCase(Locale.getDefault()), "drawable", packageName),
                    res.getIdentifier(dis[ix].toLowerCase(Locale.getDefault()), "drawable", packageName),
                    res.getIdentifier(ois[ix].toLowerCase(Locale.getDefault()), "drawable", packageName)));
        }
    }

    /**
     * synchronized so that concurrent first calls still build a single list.
     */
    public static synchronized IntensityList getInstance(Context context)
    {
        if (instance == null) {
            instance = new IntensityList(context.getApplicationContext());
        }
        return instance;
    }

    public int getCount() {
        return intensities.size();
    }

    public IntensityItem getIntensity(int index) {
        // Out-of-range indices, negative ones included, give null.
        return ((index >=0 && index < intensities.size()) ? (IntensityItem)intensities.get(index) : null);
    }

    public IntensityItem findIntensity(String id) {
        // A null id gives null. When ids repeat, the first match wins.
        if (id != null) {
            for (int ix = 0; ix < getCount(); ix++) {
                if (((IntensityItem) intensities.get(ix)).id.equals(id))
                    return (IntensityItem) intensities.get(ix);
            }
        }
        return null;
    }
}
