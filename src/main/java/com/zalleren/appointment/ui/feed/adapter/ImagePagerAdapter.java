/*
 * Pages a list of items as image views. Each page inflates page_image_show, lets the subclass bind
 * its item into the ImageItemView, and forwards taps through PhotoClickListener to the optional
 * OnPhotoClickListener. The inflated layout itself is the page key, which is why isViewFromObject
 * compares by identity and destroyItem removes that object directly.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.widgets.ImageItemView;

import java.util.ArrayList;
import java.util.List;

public abstract class ImagePagerAdapter<T> extends PagerAdapter {
    private final LayoutInflater inflater;
    private final List<T> items;
    /**
     * Package-private so that PhotoClickListener, in the same package, can read it.
     */
    OnPhotoClickListener listener;

    protected ImagePagerAdapter(LayoutInflater inflater, List<T> items) {
        // A null list is replaced by an empty one, so the pager has zero pages instead of failing
        // on size or get.
        this.items = items == null ? new ArrayList<T>() : items;
        this.inflater = inflater;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = inflater.inflate(R.layout.page_image_show, null);
        ImageItemView photoView = (ImageItemView) layout.findViewById(R.id.photo_view);
        bindPhoto(photoView, items.get(position), position);
        // The click listener reads the adapter's listener field only when a click happens, so
        // setListener takes effect even after pages exist.
        photoView.setOnClickListener(PhotoClickListener.create(ImagePagerAdapter.this));
        container.addView(layout);
        return layout;
    }

    protected abstract void bindPhoto(ImageItemView photoView, T item, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(View view);
    }

}
