/* Stand-in for hongyang's FlowLayout (com.zhy.view.flowlayout), which no reachable registry serves. */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The tags of a TagFlowLayout: a view for each, and which start selected. */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    final Set<Integer> checkedPositions = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** These positions are selected (and the layout shows them so). */
    public void setSelectedList(int... positions) {
        checkedPositions.clear();
        for (int p : positions) checkedPositions.add(p);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (layout != null) layout.changeAdapter();
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
