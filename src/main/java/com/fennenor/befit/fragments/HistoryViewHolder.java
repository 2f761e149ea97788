/*
 * Caches the image view and the two text views of one history row. HistoryItem stores it as the
 * view's tag, so these lookups run only when a view has no holder yet.
 */
package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.befit.R;

public class HistoryViewHolder
{
    HistoryViewHolder(HistoryAdapter adapter, View v)
    {
        this.adapter = adapter;

        // These nulls are overwritten at once by the lookups below; any view that findViewById
        // cannot find stays null.
        this.imageView = null;
        this.titleView = null;
        this.detailsView = null;

        this.imageView = (ImageView)v.findViewById(R.id.image_view_list_item_history);
        this.titleView = (TextView)v.findViewById(R.id.text_view_list_item_history_main);
        this.detailsView = (TextView)v.findViewById(R.id.text_view_list_item_history_details);

    }// default constructor

    final HistoryAdapter adapter;

    ImageView imageView;
    TextView titleView;
    TextView detailsView;

}// HistoryViewHolder
