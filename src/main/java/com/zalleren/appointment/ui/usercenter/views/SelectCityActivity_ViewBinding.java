/*
 * Wires SelectCityActivity's views by id onto its fields, from the search box and clear button to
 * both lists, the empty view, the side letter bar and its overlay. The toolbar's more text is
 * bound to onClickCancel through a debouncing listener, so rapid repeated taps count once. A
 * missing required view fails at lookup rather than later.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;
import com.zalleren.appointment.ui.city.SideLetterBar;

public class SelectCityActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SelectCityActivity target;

  private View cancelView;

  @UiThread
  public SelectCityActivity_ViewBinding(SelectCityActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCityActivity_ViewBinding(final SelectCityActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mClearBtn = Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field 'mClearBtn'", ImageView.class);
    target.mOverlay = Utils.findRequiredViewAsType(source, R.id.tv_letter_overlay, "field 'mOverlay'", TextView.class);
    target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchBox'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview_all_city, "field 'mListView'", ListView.class);
    target.mResultListView = Utils.findRequiredViewAsType(source, R.id.listview_search_result, "field 'mResultListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mLetterBar = Utils.findRequiredViewAsType(source, R.id.side_letter_bar, "field 'mLetterBar'", SideLetterBar.class);
    // Only the cancel action gets a click binding here; the activity sets the clear button's
    // listener itself.
    view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onClickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
  }
}
