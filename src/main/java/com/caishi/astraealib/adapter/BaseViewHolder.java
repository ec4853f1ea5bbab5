/*
 * Binds one RecyclerView row. Child views are looked up once by id and cached, and each setter
 * casts the cached view to the widget type it needs and returns the holder so calls chain. Clicks
 * flow two ways: setListener and setOnClickListener send taps straight to one ItemViewListener
 * with the adapter position. addOnClickListener only records ids, which a SimpleClickListener on
 * the RecyclerView later hit-tests. Image setters hand their work to Fresco's SimpleDraweeView.
 */
package com.caishi.astraealib.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Row holder for {@link BaseQuickAdapter}: caches child views by id and offers chainable setters.
 * The row and the views set with {@link #setOnClickListener(int)} report clicks to the holder's {@link ItemViewListener};
 * {@link #addOnClickListener(int)} marks a child for the RecyclerView's OnItemChildClickListener.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /** Receives clicks on views registered with {@link #setOnClickListener(int)}. */
    public interface ItemViewListener {
        /** @param position adapter position, header rows included */
        void onItemClicked(View view, int position, int viewId, BaseViewHolder holder);
    }

    /** Free slot for an adapter's own per-row helper. */
    public Object param1;

    /**
     * Cache of findViewById results keyed by id, filled lazily by getView; it belongs to this
     * holder, so entries stay valid while the row is recycled and rebound.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Insertion-ordered and free of duplicates; SimpleClickListener tests these ids in this order
     * and the first hit wins.
     */
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();
    /**
     * Null until setListener is called; reportClick drops clicks while it is null.
     */
    private ItemViewListener listener;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // A missing id stores null, which get treats as absent, so that id is searched again on
        // every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong widget type fails with ClassCastException
        // where the caller uses the result.
        return (V) view;
    }

    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }

    /** The listener gets clicks on the row itself (its viewId the row's id) and on views set with {@link #setOnClickListener(int)}. */
    public BaseViewHolder setListener(ItemViewListener listener) {
        this.listener = listener;
        // The row goes through the same path as child views, so the listener receives the row view
        // and the row's own id.
        itemView.setOnClickListener(this::reportClick);
        return this;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setText(int viewId, int strId) {
        ((TextView) getView(viewId)).setText(strId);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public BaseViewHolder setTextLeftDrawable(int viewId, int drawableRes) {
        ((TextView) getView(viewId)).setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        return this;
    }

    /** Hidden views are GONE, so rows that share a layout leave no gap. */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageRes) {
        ((ImageView) getView(viewId)).setImageResource(imageRes);
        return this;
    }

    public BaseViewHolder setImageUrl(int viewId, String url) {
        ((SimpleDraweeView) getView(viewId)).setImageURI(url == null ? null : Uri.parse(url));
        return this;
    }

    public BaseViewHolder setImageFile(int viewId, String path, int width, int height) {
        return setImageFile(viewId, path, width, height, false);
    }

    /** Loads a local file decoded down to width x height; blur applies a box blur to it. */
    public BaseViewHolder setImageFile(int viewId, String path, int width, int height, boolean blur) {
        SimpleDraweeView view = getView(viewId);
        if (path == null) {
            // Clearing the URI keeps a recycled row from showing the previous row's image.
            view.setImageURI((Uri) null);
            return this;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)));
        // Resizing needs both sides to be positive; with either side at 0 the file is decoded at
        // full size.
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        if (blur) {
            request.setPostprocessor(new IterativeBoxBlurPostProcessor(3, 25));
        }
        // Passing the old controller lets Fresco reuse it when the row is rebound.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request.build())
                .build());
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * The view must implement Checkable, such as a CheckBox or a Switch.
     */
    public BaseViewHolder setChecked(int viewId, boolean checked) {
        ((Checkable) getView(viewId)).setChecked(checked);
        return this;
    }

    public BaseViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public BaseViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        ((CompoundButton) getView(viewId)).setOnCheckedChangeListener(listener);
        return this;
    }

    /** Clicks on the view go to the {@link ItemViewListener} with the current adapter position. */
    public BaseViewHolder setOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(this::reportClick);
        return this;
    }

    private void reportClick(View v) {
        if (listener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row that is being
            // removed or is not yet laid out.
            listener.onItemClicked(v, getAdapterPosition(), v.getId(), this);
        }
    }

    /** Marks the view as a child click target for an OnItemChildClickListener on the RecyclerView. */
    public BaseViewHolder addOnClickListener(int viewId) {
        // Only records the id and sets no listener on the view, so it has an effect only when a
        // SimpleClickListener is attached to the RecyclerView.
        childClickViewIds.add(viewId);
        return this;
    }
}
