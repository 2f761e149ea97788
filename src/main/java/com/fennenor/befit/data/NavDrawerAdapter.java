/*
 * RecyclerView adapter for the navigation drawer: it inflates one row layout per NavDrawerItem and
 * fills in the row's title and icon. onCreateViewHolder and onBindViewHolder pass the work to
 * createItemView and bindItem. Each holder keeps a reference to the adapter so its click handler
 * can use the adapter's context to start activities.
 */
package com.fennenor.befit.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.befit.R;

import java.util.Collections;
import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    /**
     * Package-visible so that NavDrawerViewHolder can start activities with it.
     */
    final Context context;
    /**
     * Starts empty and is replaced by the list passed to the constructor.
     */
    private List<NavDrawerItem> items = Collections.emptyList();

    public NavDrawerAdapter(Context context, List<NavDrawerItem> items){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public NavDrawerViewHolder createItemView(@SuppressWarnings("UnusedParameters")ViewGroup parent, @SuppressWarnings("UnusedParameters")int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.recycler_item_nav_drawer, parent, false);
        return new NavDrawerViewHolder(this, view);
    }

    public void bindItem(NavDrawerViewHolder holder, int position) {
        NavDrawerItem current = items.get(position);
        holder.titleView.setText(current.getTitle());
        holder.iconView.setImageResource(current.getIconRes());
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates NavDrawerViewHolder objects.
        bindItem((NavDrawerViewHolder) holder, position);
    }

    @Override
    public NavDrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }
}
