/*
 * Lets a user search for other users by the text in a field and follow them from the result list.
 * An editor action on the field runs searchUsers, whose result replaces the list. Tapping a row
 * opens that user's feed. Tapping its follow button sends a follow request and marks the row as
 * followed on success. Search and follow share one subscription field, so starting either one
 * releases whichever request was in flight. The cancel button hides the keyboard and closes the
 * screen without a transition.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.common.ToastUtil;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.zalleren.appointment.ui.feed.adapter.SearchResultAdapter;

import rx.Subscription;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText mEtSearch;

    @BindView(R.id.rv)
    RecyclerView mRv;

    /**
     * Holds the current result rows as UserInfo, and positions from the click callbacks index into
     * it.
     */
    private BaseQuickAdapter<UserInfo, BaseViewHolder> adapter;

    private InputMethodManager inputMethodManager;
    /**
     * Shared by searchUsers and followUser: each one replaces it, and onDestroy releases it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        applyToolbarBackground();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SearchResultAdapter();
        // One listener serves both whole-row taps and child-view taps. Both read the row from the
        // activity's adapter field, not from the parameter of the same name.
        mRv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = SearchActivity.this.adapter.getItem(position);
                openUserFeed(userInfo);
            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = SearchActivity.this.adapter.getItem(position);
                // follow_status 1 is the value this screen writes after a successful follow, so a
                // row already followed sends no request.
                if (view.getId() == R.id.follow && userInfo.follow_status != 1) {
                    followUser(userInfo.user_id, position);
                }
            }
        });
        mRv.setAdapter(adapter);
        mEtSearch.setOnEditorActionListener(SearchEditorActionListener.create(this));
        mEtSearch.requestFocusFromTouch();
    }

    // Called by SearchEditorActionListener: every editor action searches for the trimmed input.
    static boolean onSearchAction(SearchActivity activity, TextView view, int actionId, KeyEvent event) {
        // Ignores actionId and event, so any editor action runs a search. The text is trimmed, so
        // input of only spaces sends an empty query.
        activity.searchUsers(activity.mEtSearch.getText().toString().trim());
        // Returning true marks the action as handled.
        return true;
    }

    private void followUser(String userId, final int position) {
        // Guests are sent to login instead, and no request is made.
        if (UserSession.isGuest()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Releases a search or follow still in flight, since both use this one field.
            RxUtils.unsubscribe(subscription);
            UserInfo requestEntity = new UserInfo().setUser_id(userId);
            subscription = ServiceLocator.getOtherService().followUser(requestEntity).compose(RxUtils.requestTransformer()).subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                @Override
                public void onResponse(Messages.BOOL_OBJ result, int code) {
                    // A null result is shown as a server error. A result whose data.result is
                    // missing or false shows the server's own message.
                    if (result != null) {
                        if (result.data == null || result.data.result == null || !result.data.result) {
                            showToastWithDuration(result.message, Toast.LENGTH_LONG);
                        } else {
                            showToastWithDuration("关注成功", Toast.LENGTH_SHORT);
                            // position was captured at the tap; the row is changed in place and
                            // redrawn so its follow button shows the new status.
                            adapter.getItem(position).follow_status = 1;
                            adapter.notifyItemChanged(position);
                        }
                    } else {
                        showToastWithDuration(getString(R.string.server_error_msg), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Also reachable from outside the activity. Example: typing " ab " and pressing enter calls
     * this with "ab".
     */
    public void searchUsers(String input) {
        RxUtils.unsubscribe(subscription);
        subscription = ServiceLocator.getOtherService().searchUserByNo(input).compose(RxUtils.requestTransformer()).subscribe(new HttpCallback<Messages.USERS_OBJ>() {
            @Override
            public void onResponse(Messages.USERS_OBJ result, int code) {
                if (result != null) {
                    // Any non-null list replaces the rows, even an empty one. So a search with no
                    // hits clears the old results and then shows the no_user toast.
                    if (result.data != null && result.data.result != null) {
                        adapter.setNewData(result.data.result);
                        if (result.data.result.size() == 0) {
                            ToastUtil.show(SearchActivity.this, R.string.no_user, Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil.show(SearchActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    // A null result counts as a network failure here, whereas followUser treats it
                    // as a server error.
                    ToastUtil.show(SearchActivity.this, R.string.network_error_msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @OnClick(R.id.tv_cancel)
    public void onClick() {
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish, not only the cancel button, so the screen always closes without
        // an animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(subscription);
    }
}
