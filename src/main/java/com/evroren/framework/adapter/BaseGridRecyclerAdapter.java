/*
 * Lays out the adapter's rows on a GridLayoutManager that it installs itself. Item rows take one
 * cell, and every other row spans the full width. It reserves one header row and remembers one
 * selected item.
 */
package com.evroren.framework.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid of items under one full-width header row; a tap on an item selects it ({@link #isSelected}),
 * then reaches the click listener.
 */
public abstract class BaseGridRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    private T mSelected;

    public BaseGridRecyclerAdapter(Context context, RecyclerView recyclerView, int spanCount) {
        super(context, recyclerView);
        GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With spanCount 2, the header, tail and footer rows take both cells, and items
                // pair up two per line.
                return getItemViewType(position) == TYPE_ITEM ? 1 : spanCount;
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    public boolean isSelected(T item) {
        // Selection goes by equals, so an equal copy of the selected item also reads as selected;
        // null never does.
        return item != null && item.equals(mSelected);
    }

    public void setSelectedData(T item) {
        mSelected = item;
        // Rebinds every row so that both the old and the new selection redraw.
        notifyDataSetChanged();
    }

    @Override
    protected void onItemClick(View view, int position) {
        // getItem gives null for the header or footer, so a tap there leaves the selection alone
        // but still reaches the listener.
        T item = getItem(position);
        if (item != null) setSelectedData(item);
        super.onItemClick(view, position);
    }
}
