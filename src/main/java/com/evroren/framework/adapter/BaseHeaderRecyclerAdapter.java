package com.evroren.framework.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** A list with one header row (type 104) above its items. */
public abstract class BaseHeaderRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    /** @param state the footer state to start in */
    public BaseHeaderRecyclerAdapter(Context context, RecyclerView recyclerView, int state) {
        super(context, recyclerView);
        mState = state;
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }
}
