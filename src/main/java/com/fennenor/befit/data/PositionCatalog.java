package com.fennenor.befit.data;

import android.content.Context;
import android.content.res.Resources;

import com.fennenor.befit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton holding the Position entries read from two resource string arrays. The
 * list is filled once in the constructor and never changed afterwards, so getPosition indexes
 * follow the order of the resource arrays.
 */
public class PositionCatalog {

    // ###---------------------------------###---------------------------------###
    // ###--------------------------- --- fields ---------------------------###
    // ###---------------------------------###---------------------------------###

    // the Position Catalog class level instance reference
    private static PositionCatalog instance;

    // our internal list of Positions
    private List positions;

    // ###------------------------------###------------------------------###
    // ###--------------------------- --- ctor ---------------------------###
    // ###------------------------------###------------------------------###

    // private constructor, callable only from the getInstance method
    private PositionCatalog(Context context)
    {
        // initialize the internal list
        positions = new ArrayList();

        // access the application resources
        Resources resources = context.getResources();
        // get the id's and titles arrays
        String[] ids = resources.getStringArray(R.array.positions_ids);
        // Titles are paired with ids by index. The titles array must have at least as many entries
        // as ids, or the loop throws ArrayIndexOutOfBoundsException. Surplus titles are ignored.
        String[] titles = resources.getStringArray(R.array.positions_titles);

        // create and store each Position instance in our internal list
        for (int i = 0; i < ids.length; ++i)
        {
            // add the new Position to the internal list
            positions.add(new Position(this, ids[i], titles[i]));
        }
    }

    // ###------------------------------###------------------------------###
    // ###--------------------------- --- api ---------------------------###
    // ###------------------------------###------------------------------###

    // static accessor to our class instance, since we are implementing
    // a singleton pattern, call only this method to guarantee multi-processing
    // synchronization, and to make sure there will never be 2 class instances
    // running in the application context at the same time
    public static synchronized PositionCatalog getInstance(Context context)
    {
        // do we already have an instance created or not?
        if (instance == null)
        {
            // no - time to create one
            instance = new PositionCatalog(context.getApplicationContext());
        }

        // old or new, return this instance
        return instance;
    }

    // accessor for the positions list
    // return null, if given index is out of range
    public Position getPosition(int index)
    {
        // make sure the given index in in range
        if ((index < 0) || (index >= positions.size()))
        {
            // invalid index
            return null;
        }

        // good index, return the Position instance
        return ((Position)(positions.get(index)));
    }
}
