/*
 * Maps adapter positions to row kinds in getItemViewType and getItemCount. It creates the fixed
 * rows by wrapping the header, footer, empty and load-more views, and hands data rows to
 * subclasses. Every change to the data list is notified with the header row's offset added, and
 * turns into a full redraw when the list becomes empty or non-empty. Load-more is driven by
 * binding: binding the last position asks the listener for a page, and callers answer with
 * loadMoreComplete, loadMoreEnd or loadMoreFail. In grid and staggered-grid layouts, fixed rows
 * take the full width.
 */
package com.caishi.astraealib.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caishi.astraealib.adapter.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Adapter positions run: one header row (a vertical
 * LinearLayout holding every header view), the data rows, one footer row, then the load-more row.
 * With no data and an empty view set, the empty view replaces the data rows (and, unless
 * {@link #setHeaderAndEmpty} is on, the header). Subclasses bind rows in {@link #convert}, which
 * receives the adapter position, headers included; getItem and the click listeners use data indexes.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View types reserved for the fixed rows; getDefItemViewType must return other values, or data
     * rows are mistaken for fixed rows.
     */
    public static final int HEADER_VIEW = 0x111;
    public static final int LOADING_VIEW = 0x222;
    public static final int FOOTER_VIEW = 0x333;
    public static final int EMPTY_VIEW = 0x555;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Span of a data row in a GridLayoutManager; position is the data index. */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    /**
     * Set from the parent each time a row is created, so it is null before the first one.
     */
    protected Context mContext;
    protected int mLayoutResId;
    /**
     * Held by reference, so changes made outside the adapter need a notify from the caller.
     */
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmptyEnable;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private LoadMoreView mLoadMoreView = new LoadMoreView();
    /**
     * mLoadMoreEnable shows or hides the row, mNextLoadEnable turns false after loadMoreEnd, and
     * mLoading stops a second request while one is still pending.
     */
    private boolean mLoadMoreEnable;
    private boolean mNextLoadEnable;
    private boolean mLoading;

    private SpanSizeLookup mSpanSizeLookup;
    private boolean mSpanSizeLookupEffectFooterHeader;
    /**
     * Non-null only while attached; used to post load requests.
     */
    private RecyclerView mRecyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item, int position);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    /** The item at a data index, or null when out of range. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public T getLastData() {
        return mData.isEmpty() ? null : mData.get(mData.size() - 1);
    }

    /** Replaces the list (kept by reference; null means empty) and re-arms load-more. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // Load-more state is reset only when a listener exists; without one the flags are left
        // alone.
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        // The insert position is the first new data index plus the header row: 5 old items, 3 new
        // ones and a header give positions 6 to 8.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        // If the list was empty before, the empty view row has to give way, so everything is
        // redrawn.
        onDataSizeChanged(newData.size());
    }

    public void add(int position, T item) {
        mData.add(position, item);
        // position is a data index; the header row shifts it by one when present.
        notifyItemInserted(position + getHeaderLayoutCount());
        onDataSizeChanged(1);
    }

    public void add(T item) {
        add(mData.size(), item);
    }

    public void remove(int position) {
        mData.remove(position);
        int internal = position + getHeaderLayoutCount();
        notifyItemRemoved(internal);
        // Passing 0 redraws everything once the last item is gone, so the empty view can appear.
        onDataSizeChanged(0);
        // Later rows are rebound because convert receives adapter positions, which have shifted by
        // one. Removing index 1 of 4 rebinds the 2 rows now at data indexes 1 and 2.
        notifyItemRangeChanged(internal, mData.size() - position);
    }

    public void remove(T item) {
        // Removes only the first element equal to item; an item that is absent changes nothing.
        int position = mData.indexOf(item);
        if (position >= 0) {
            remove(position);
        }
    }

    /** When the list just turned empty or non-empty the empty view comes or goes: redraw all. */
    private void onDataSizeChanged(int size) {
        // size is the number just added, or 0 after a removal. Equality means the list was empty
        // before, or is empty now.
        if (mData.size() == size) {
            notifyDataSetChanged();
        }
    }

    // ---- header, footer, empty view ----

    public int addHeaderView(View header) {
        return addHeaderView(header, -1);
    }

    /** Inserts the view at index among the headers; an index out of range appends it. */
    public int addHeaderView(View header, int index) {
        if (mHeaderLayout == null) {
            // The layout takes its context from the first header ever added, and it is kept even
            // after every header is removed.
            mHeaderLayout = fixedLayout(header.getContext());
        }
        int count = mHeaderLayout.getChildCount();
        // With 2 headers present, an index of -1 or 5 becomes 2.
        if (index < 0 || index > count) {
            index = count;
        }
        mHeaderLayout.addView(header, index);
        // Only the first header creates the row; later ones just make it taller. Nothing is
        // notified while the empty view hides the header.
        if (mHeaderLayout.getChildCount() == 1 && getHeaderViewPosition() != -1) {
            notifyItemInserted(getHeaderViewPosition());
        }
        return index;
    }

    public void removeHeaderView(View header) {
        // Also covers a header layout that was never created.
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        mHeaderLayout.removeView(header);
        // The row goes away only when its last header view does.
        if (mHeaderLayout.getChildCount() == 0 && getHeaderViewPosition() != -1) {
            notifyItemRemoved(getHeaderViewPosition());
        }
    }

    public boolean hasHeader(View header) {
        return header != null && mHeaderLayout != null && header.getParent() == mHeaderLayout;
    }

    /** 1 while any header view is present, else 0: all headers share one row. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = fixedLayout(footer.getContext());
        }
        mFooterLayout.addView(footer);
        // The footer row sits after the header row and the data. While the empty view shows there
        // is no footer row, so nothing is inserted.
        if (mFooterLayout.getChildCount() == 1 && getEmptyViewCount() == 0) {
            notifyItemInserted(getHeaderLayoutCount() + mData.size());
        }
        // Returns the new footer's index among the footer views.
        return mFooterLayout.getChildCount() - 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Shown in place of the rows while the data list is empty; its own size is kept. */
    public void setEmptyView(View emptyView) {
        boolean insert = false;
        // The wrapper is built once, sized from the first empty view's layout params, or matching
        // the parent when that view has none. Later calls only swap its child.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                params.width = lp.width;
                params.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(params);
            insert = true;
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        // A full redraw happens only on the first call, and only when the list is already empty.
        if (insert && getEmptyViewCount() == 1) {
            notifyDataSetChanged();
        }
    }

    /** Keeps the header row above the empty view. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        // Nothing is notified here; the change shows at the next refresh.
        mHeadAndEmptyEnable = isHeadAndEmpty;
    }

    private int getEmptyViewCount() {
        // Counts only while a view is set and the list is empty, so adding data hides it.
        return mEmptyLayout != null && mEmptyLayout.getChildCount() != 0 && mData.isEmpty() ? 1 : 0;
    }

    private int getHeaderViewPosition() {
        // -1 means the header row is not displayed because the empty view replaced it.
        return getEmptyViewCount() == 1 && !mHeadAndEmptyEnable ? -1 : 0;
    }

    /**
     * Vertical, full width and as tall as its children, so headers or footers stack one below
     * another.
     */
    private static LinearLayout fixedLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    // ---- load more ----

    /** The listener is asked for the next page when the load-more row is bound. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        // The row appears only at the next refresh, since nothing is notified here.
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mNextLoadEnable = true;
        mLoading = false;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setEnableLoadMore(boolean enable) {
        // The counts before and after are compared so that only a real change is notified; with no
        // data, both are 0.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            // A row that comes back starts idle, dropping any end or fail state.
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /** The page arrived: the row returns to idle and may ask again. */
    public void loadMoreComplete() {
        // This method, loadMoreEnd and loadMoreFail all do nothing while the row is hidden.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** No more pages: the row shows its end state and asks no more until re-armed. */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // Stays off until setNewData or setOnLoadMoreListener arms it again; setEnableLoadMore
        // does not.
        mNextLoadEnable = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** The page failed: the row shows its retry state; tapping it asks again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // mNextLoadEnable stays true, but the FAIL status blocks autoLoadMore until a tap resets
        // it.
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private int getLoadMoreViewCount() {
        // With no data the row is hidden, so an empty first page never asks for more.
        return mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty() ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        // For example, a header, 4 items and a footer put the row at 6.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    /**
     * Fires only when the last adapter position is bound while the row shows, is idle and more
     * pages are still allowed.
     */
    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1
                || mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT || !mNextLoadEnable) {
            return;
        }
        // The status turns to LOADING before the request, so binding the last row again does not
        // ask a second time.
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!mLoading) {
            mLoading = true;
            if (mRecyclerView != null) {
                // Posting moves the callback out of the bind pass, so the listener can change the
                // adapter without notifying during layout.
                mRecyclerView.post(() -> mRequestLoadMoreListener.onLoadMoreRequested());
            } else {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    // ---- spans ----

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    /** When on, the header and footer rows also take their span from the SpanSizeLookup. */
    public void setSpanSizeLookupEffectFooterHeader(boolean effect) {
        mSpanSizeLookupEffectFooterHeader = effect;
    }

    private static boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Only a GridLayoutManager that is already set when the adapter attaches gets this
            // lookup.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    boolean headerOrFooter = type == HEADER_VIEW || type == FOOTER_VIEW;
                    if (mSpanSizeLookup == null) {
                        // Without a custom lookup on a 3-span grid, fixed rows take 3 spans and
                        // data rows take 1.
                        return isFixedViewType(type) ? gridManager.getSpanCount() : 1;
                    }
                    if (!isFixedViewType(type) || (headerOrFooter && mSpanSizeLookupEffectFooterHeader)) {
                        // The custom lookup receives data indexes. With a header present, the
                        // header gets -1, and a footer after 4 items gets 4.
                        return mSpanSizeLookup.getSpanSize(gridManager, position - getHeaderLayoutCount());
                    }
                    // Empty and load-more rows always fill the width.
                    return gridManager.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Once detached, load requests call the listener directly instead of posting.
        mRecyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Fixed rows span every column of a staggered grid; this is set again each time the row
        // attaches.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams && isFixedViewType(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            // While the list is empty, only the header and empty rows can exist; footer and
            // load-more rows are left out.
            return mHeadAndEmptyEnable && getHeaderLayoutCount() != 0 ? 2 : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return position == 0 && mHeadAndEmptyEnable && getHeaderLayoutCount() != 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        // Past the data, the footer comes first, then the load-more row.
        return index - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /** View type of the data row at a data index. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW:
                return createBaseViewHolder(mHeaderLayout);
            case FOOTER_VIEW:
                return createBaseViewHolder(mFooterLayout);
            case EMPTY_VIEW:
                return createBaseViewHolder(mEmptyLayout);
            case LOADING_VIEW:
                final K holder = createBaseViewHolder(mLoadMoreView.createView(parent));
                // Only a tap in the FAIL state does anything: it resets the row to idle and
                // rebinds it, which asks for the page again.
                holder.itemView.setOnClickListener(v -> {
                    if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                });
                return holder;
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    /** Inflates {@link #mLayoutResId}, read now so subclasses may set it after construction. */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // A subclass whose K is narrower than BaseViewHolder must override this, because a plain
        // BaseViewHolder is built and cast.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Runs for every row kind; only the last position can start a request.
        autoLoadMore(position);
        int type = holder.getItemViewType();
        // The load-more row is drawn by the LoadMoreView. Header, footer and empty rows need no
        // binding, because their views were placed in the wrappers directly.
        if (type == LOADING_VIEW) {
            mLoadMoreView.convert(holder);
        } else if (!isFixedViewType(type)) {
            // With a header row, adapter position 3 binds data index 2, while convert still
            // receives 3.
            convert(holder, getItem(position - getHeaderLayoutCount()), position);
        }
    }
}
