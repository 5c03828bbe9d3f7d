package com.evroren.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A list of T in a RecyclerView. Rows, top to bottom: {@link #getHeaderCount()} rows of type 104, the items
 * (type 101), {@link #getTailCount()} rows of type 105 (104 where the layout map has no 105), and the footer
 * while the state is {@link #STATE_NO_MORE}.
 * Hooks: {@link #onBindItemView}, {@link #onBindHeaderView} (the row's index within its group),
 * {@link #getLayoutIdMap()} (view type to layout) and {@link #getFooterLayoutId()}.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 101;
    public static final int TYPE_FOOTER = 102;
    public static final int TYPE_HEADER = 104;
    public static final int TYPE_TAIL = 105;

    /** The list may grow: no footer. */
    public static final int STATE_NORMAL = 0;
    /** The whole list is here: the footer shows. */
    public static final int STATE_NO_MORE = 1;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    protected Context mContext;
    protected final RecyclerView mRecyclerView;
    private final List<T> mDataList = new ArrayList<>();
    protected int mState = STATE_NORMAL;
    private Map<Integer, Integer> mLayouts;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    public BaseRecyclerAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
    }

    protected abstract void onBindItemView(Context context, RecyclerView.ViewHolder holder, T item, int viewType, int position);

    /** Binds a header or tail row; position is its index among the rows of its type. */
    protected void onBindHeaderView(Context context, RecyclerView.ViewHolder holder, int viewType, int position) {
    }

    protected abstract Map<Integer, Integer> getLayoutIdMap();

    /** The footer's layout; 0 for none. */
    protected int getFooterLayoutId() {
        return 0;
    }

    protected int getHeaderCount() {
        return 0;
    }

    protected int getTailCount() {
        return 0;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(Collection<? extends T> items) {
        mDataList.clear();
        if (items != null) mDataList.addAll(items);
        notifyDataSetChanged();
    }

    public void addDataList(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) return;
        int start = getHeaderCount() + mDataList.size();
        mDataList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void removeItem(T item) {
        int index = mDataList.indexOf(item);
        if (index < 0) return;
        mDataList.remove(index);
        notifyItemRemoved(getHeaderCount() + index);
    }

    /** The item at an adapter position, or null for a row that holds none. */
    public T getItem(int position) {
        int index = position - getHeaderCount();
        return index >= 0 && index < mDataList.size() ? mDataList.get(index) : null;
    }

    /** Sets the footer state and binds every row again. */
    public void setState(int state) {
        mState = state;
        notifyDataSetChanged();
    }

    /** Binds the row at this adapter position again. */
    public void introduceMaterial(int position) {
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    protected void onItemClick(View view, int position) {
        if (mClickListener != null) mClickListener.onItemClick(view, position);
    }

    private boolean hasFooter() {
        return mState == STATE_NO_MORE && getFooterLayoutId() != 0;
    }

    private Map<Integer, Integer> layouts() {
        if (mLayouts == null) mLayouts = getLayoutIdMap();
        return mLayouts;
    }

    private int tailType() {
        return layouts().containsKey(TYPE_TAIL) ? TYPE_TAIL : TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mDataList.size() + getTailCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderCount();
        if (position < headers) return TYPE_HEADER;
        if (position < headers + mDataList.size()) return TYPE_ITEM;
        if (position < headers + mDataList.size() + getTailCount()) return tailType();
        return TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Integer layout = viewType == TYPE_FOOTER ? Integer.valueOf(getFooterLayoutId()) : layouts().get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        int headers = getHeaderCount();
        if (viewType == TYPE_FOOTER) return;
        if (viewType == TYPE_ITEM) {
            onBindItemView(mContext, holder, mDataList.get(position - headers), viewType, position);
        } else if (position < headers) {
            onBindHeaderView(mContext, holder, viewType, position);
        } else {
            onBindHeaderView(mContext, holder, viewType, position - headers - mDataList.size());
        }
        if (mClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClick(v, holder.getAdapterPosition()));
        }
        if (mLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> mLongClickListener.onItemLongClick(v, holder.getAdapterPosition()));
        }
    }
}
