/*
 * Caches each view found by id in a SparseArray, so a row runs findViewById once per id across
 * rebinds.
 */
package com.evroren.framework.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A row's holder that finds each view once and keeps it. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id caches null, so the next call searches for it again.
            views.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type fails at the caller's assignment,
        // not here.
        return (T) view;
    }

    public BaseViewHolder setText(@IdRes int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
