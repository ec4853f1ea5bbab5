/*
 * Generic pull-to-refresh list fragment. onViewCreated connects the RecyclerView to the subclass's
 * adapter and an inflated empty view; when the layout has R.id.ptr, it also adds a PtrFrameLayout
 * whose pull calls loadData(true). Adapter load-more requests call loadData(false) through
 * LoadMoreListener. Subclasses feed replies into handleModelResult or handleListResult, which post
 * adapter updates, restyle the empty view and end the refresh. Every adapter access in this class
 * goes through createAdapter() rather than a field.
 */
package com.zalleren.appointment.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.widgets.PtrHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class BaseFeedFragment<T> extends AppFragment {
  /**
   * Filled from R.id.rv by BaseFeedFragment_ViewBinding; the view is required, so a layout without
   * it fails binding.
   */
  @BindView(R.id.rv)
  public RecyclerView mRecycler;
  /**
   * Null when the layout has no R.id.ptr; every refresh-related call checks for that.
   */
  public PtrFrameLayout ptrLayout;
  public TextView emptyText;
  public ImageView emptyImage;
  protected View emptyView;
  /**
   * Read in onViewCreated to decide whether to attach the load-more listener, and by
   * setLoadMoreEnabled to refuse re-enabling once a subclass has turned it off.
   */
  protected boolean loadMoreEnabled = true;
  /**
   * Captures the adapter's data in onDestroyView, so it outlives the torn-down view.
   */
  protected List<T> items;
  /**
   * Starts at 0, so the first onViewCreated always auto-refreshes: now minus 0 is far above 180000
   * ms. A view recreated within three minutes of that refresh skips it.
   */
  protected long lastRefreshTime;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mRecycler.setLayoutManager(createLayoutManager());
    mRecycler.setHasFixedSize(true);
    // With no item animator, setNewData and addData redraw without change animations.
    mRecycler.setItemAnimator(null);
    BaseQuickAdapter<T, BaseViewHolder> mAdapter = createAdapter();

    if (loadMoreEnabled) {
      mAdapter.setOnLoadMoreListener(LoadMoreListener.create(this));
    }

    mRecycler.setAdapter(mAdapter);

    initEmptyView();
    // The empty view is inflated before setEmptyView, and this same view is restyled by showError
    // and the empty-result branches.
    mAdapter.setEmptyView(emptyView);

    View ptrView = view.findViewById(R.id.ptr);

    if (ptrView != null) {
      ptrLayout = (PtrFrameLayout) ptrView;
      PtrHeaderView ptrHeader = PtrHeaderView.create(getContext(), ptrLayout);
      ptrLayout.setHeaderView(ptrHeader);
      ptrLayout.addPtrUIHandler(ptrHeader);
      ptrLayout.setPullToRefresh(true);
      ptrLayout.disableWhenHorizontalMove(true);
      ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
          // Load-more is turned off while a pull refresh runs, so no page request is issued during
          // the reload; both result handlers turn it back on when the refresh reply arrives.
          setLoadMoreEnabled(false);
          loadData(true);
        }
      });
    }

    // setupViews runs after the adapter, empty view and ptr layout exist, so subclasses can use
    // all three.
    setupViews();

    // Auto-refresh when the last refresh is more than three minutes old
    if (ptrLayout != null && System.currentTimeMillis() - lastRefreshTime > 3 * 60 * 1000) {
      ptrLayout.post(PtrAutoRefreshAction.create(ptrLayout));
      // The time is stamped when the refresh is posted, not when it finishes.
      lastRefreshTime = System.currentTimeMillis();
    }
  }

  protected void initEmptyView() {
    emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    emptyView.setLayoutParams(params);
    emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
    emptyImage = (ImageView) emptyView.findViewById(R.id.empty_iv);
    // getEmptyText is overridable, so subclasses set the text for both this initial view and the
    // empty-result state.
    emptyText.setText(getEmptyText());
  }

  @Override
  public void initViews() {
    if (ptrLayout != null) {
      ptrLayout.post(PtrRefreshAction.create(ptrLayout));
    }
  }

  /**
   * Returns true when it consumed the model: a Boolean false or a missing result shows an error,
   * and any List updates the adapter. A Boolean true, or a result of another type, returns false
   * and only re-enables load-more on refresh.
   */
  protected boolean handleModelResult(boolean refresh, Messages.BaseModel model) {
    boolean handled = false;

    if (refresh) {
      // Re-enabled before the reply is inspected, undoing the disable done when the pull began.
      this.setLoadMoreEnabled(true);
    }

    if (model != null) {
      if (model.data != null && model.data.result != null) {
        if (model.data.result instanceof Boolean) {
          if (!(Boolean)model.data.result) {
            this.showError(refresh, model.message);
            handled = true;
          }
        } else if (model.data.result instanceof List<?>) {
          BaseQuickAdapter<T, BaseViewHolder> adapter = this.createAdapter();
          if (((List<?>)model.data.result).size() > 0) {
            if (refresh) {
              // Posted so the adapter swap runs from the RecyclerView's queue; finishRefresh runs
              // immediately, before the posted swap.
              this.mRecycler.post(AdapterSetDataAction.create(adapter, model));
              this.finishRefresh();
            } else {
              this.mRecycler.post(AdapterAppendAction.create(adapter, model));
            }
          } else if (refresh) {
            // On an empty refresh, the empty view shows the empty image and text, and the
            // adapter's list is cleared in place right away rather than posted.
            if (this.emptyImage != null && this.emptyText != null) {
              this.emptyImage.setImageResource(R.drawable.empty);
              this.emptyText.setText(this.getEmptyText());
            }

            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            this.finishRefresh();
          } else {
            // An empty page during load-more means the end, so the adapter is told no more data
            // exists.
            this.mRecycler.post(LoadMoreEndAction.create(adapter));
          }

          handled = true;
        }
      } else {
        // A missing data or result is reported as an error with the server's message.
        this.showError(refresh, model.message);
        handled = true;
      }
    } else {
      this.showError(refresh, this.getString(R.string.server_error_msg));
      handled = true;
    }

    return handled;
  }

  public void finishRefresh() {
    if (this.ptrLayout != null) {
      this.ptrLayout.refreshComplete();
    }
  }

  /**
   * Same flow as handleModelResult for callers that already hold a typed list; a null list is the
   * only error case, it uses the generic server error string, and nothing is returned.
   */
  protected void handleListResult(boolean refresh, List<T> list) {
    if (refresh) {
      this.setLoadMoreEnabled(true);
    }

    if (list != null) {
      BaseQuickAdapter<T, BaseViewHolder> adapter = this.createAdapter();
      if (list.size() > 0) {
        if (refresh) {
          this.mRecycler.post(AdapterSetListAction.create(adapter, list));
          this.finishRefresh();
        } else {
          this.mRecycler.post(DataSetRunnable.create(adapter, list));
        }
      } else if (refresh) {
        if (this.emptyImage != null && this.emptyText != null) {
          this.emptyImage.setImageResource(R.drawable.empty);
          this.emptyText.setText(this.getEmptyText());
        }

        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        this.finishRefresh();
      } else {
        this.mRecycler.post(LoadMoreEndRunnable.create(adapter));
      }
    } else {
      this.showError(refresh, this.getString(R.string.server_error_msg));
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    items = createAdapter().getData();
  }

  /**
   * On refresh, the empty view switches to the error image showing msg and the refresh indicator
   * stops; on load-more, a posted LoadMoreFailAction marks the adapter as failed. A toast with msg
   * follows in both cases.
   */
  public void showError(boolean refresh, String msg) {
    if (refresh) {
      if (this.emptyImage != null && this.emptyText != null) {
        this.emptyImage.setImageResource(R.drawable.error);
        this.emptyText.setText(msg);
      }

      this.finishRefresh();
    } else {
      this.mRecycler.post(LoadMoreFailAction.create(this));
    }

    this.showToast(msg);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_feed;
  }

  public void setLoadMoreEnabled(boolean enabled) {
    // Enabling is ignored when loadMoreEnabled is false, so fragments that opted out never get
    // load-more; disabling always goes through.
    if (enabled && !loadMoreEnabled) return;
    BaseQuickAdapter<T, BaseViewHolder> mAdapter = createAdapter();
    mAdapter.setEnableLoadMore(enabled);
  }

  public String getEmptyText() {
    // Default empty-state text, which subclasses can override.
    return "全部加载完毕";
  }

  /**
   * Vertical, non-reversed list by default; subclasses may override this.
   */
  protected RecyclerView.LayoutManager createLayoutManager() {
    return new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
  }

  /**
   * Called for every adapter access in this class, including from posted actions and the load-more
   * listener.
   */
  protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

  /**
   * Receives true from a pull refresh and false from a load-more request.
   */
  protected abstract void loadData(boolean refresh);

  protected abstract void setupViews();
}
