/*
 * View holder for one navigation drawer row: it finds the row's views once and listens for taps on
 * the whole row. The tapped row's adapter position decides what starts: position 0 opens
 * ReminderActivity, position 1 opens SettingsActivity, and other positions do nothing.
 */
package com.fennenor.befit.data;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenor.befit.R;
import com.fennenor.befit.activities.ReminderActivity;
import com.fennenor.befit.activities.SettingsActivity;

public class NavDrawerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
   final NavDrawerAdapter adapter;
   private RelativeLayout itemLayout;
   TextView titleView;
   ImageView iconView;

   public NavDrawerViewHolder(NavDrawerAdapter adapter, View itemView) {
       super(itemView);
       this.adapter = adapter;
       // The lookups run once per holder, so binding a row later does not search the view tree
       // again.
       itemLayout = itemView.findViewById(R.id.item);
       titleView = itemView.findViewById(R.id.title);
       iconView = itemView.findViewById(R.id.icon);
       itemLayout.setOnClickListener(this);
   }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns NO_POSITION (-1) while the layout is changing; in that case
        // neither branch matches and no activity starts.
        if (getAdapterPosition() == 0)
            adapter.context.startActivity(new Intent(adapter.context, ReminderActivity.class));
        else if(getAdapterPosition() == 1)
            adapter.context.startActivity(new Intent(adapter.context, SettingsActivity.class));
    }
}
