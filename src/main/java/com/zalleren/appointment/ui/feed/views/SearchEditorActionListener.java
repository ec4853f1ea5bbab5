/*
 * Passes each editor action from a TextView, with the captured activity, to
 * SearchActivity.onSearchAction and returns its result unchanged. Under Android's listener
 * contract, returning true means the action was consumed.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final SearchActivity activity;

    private SearchEditorActionListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public static TextView.OnEditorActionListener create(SearchActivity searchActivity) {
        return new SearchEditorActionListener(searchActivity);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return SearchActivity.onSearchAction(this.activity, textView, i, keyEvent);
    }
}
