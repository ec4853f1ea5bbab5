/*
 * Base fragment that inflates the subclass layout, binds its views with ButterKnife and gives the
 * toolbar a background on API 19–20, then offers shared helpers to subclasses. These helpers cover
 * slide transitions on startActivity and startActivityForResult(Intent, int), toasts shown only
 * while the fragment is user-visible, a single loading dialog, navigation to login, booking and
 * user-feed screens, and a check of server responses that toasts the server message. rootView is
 * assigned only in onCreateView, so any helper that reads it must run after that.
 */
package com.zalleren.appointment.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.caishi.astraealib.util.ToastUtil;
import com.zalleren.appointment.R;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.ConnectionUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.appoint.view.AppointActivity;
import com.zalleren.appointment.ui.homepage.UserFeedActivity;
import com.zalleren.appointment.ui.widgets.DialogHelper;

import java.util.ArrayList;

public abstract class AppFragment extends Fragment {
    /**
     * Null until onCreateView runs; applyToolbarBackground and the ToolbarFragment setters look up
     * views through it.
     */
    protected View rootView;
    protected ScrollListener scrollListener;
    /**
     * At most one dialog is held here; showProgress replaces it on show and clears it on hide.
     */
    protected Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding needs the inflated tree, so it must follow the inflate call.
        ButterKnife.bind(this, rootView);
        // Runs after rootView is assigned, because it searches rootView for the toolbar.
        applyToolbarBackground();
        return rootView;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is set after the start call so it applies to the activity just launched;
        // getActivity() must be attached at this point.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void showToastWithDuration(String content, int duration) {
        // The user-visible hint stays true unless it is set false, for example on a pager page
        // that is not current, so hidden pages post no toasts.
        if (getUserVisibleHint()) {
            ToastUtil.show(getContext(), content, duration);
        }
    }

    public void showToast(String content) {
        if (getUserVisibleHint()) {
            ToastUtil.show(getContext(), content, Toast.LENGTH_SHORT);
        }
    }

    public void openAppoint(UserInfo p) {
        // Guests are sent to the login screen instead of the booking screen.
        if(UserSession.isGuest()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            // p.user_id must be non-null here, because equals is called on it; booking yourself is
            // refused with a toast.
            if (p.user_id.equals(UserSession.getUser().user_id)) {
                showToast(getString(R.string.can_not_appoint_self));
            } else {
                Intent intent = new Intent(getContext(), AppointActivity.class);
                // The raw cast requires p.skills to really be an ArrayList of Parcelables; any
                // other List type throws ClassCastException.
                intent.putParcelableArrayListExtra("skill", (ArrayList) p.skills);
                intent.putExtra("user", p);
                startActivity(intent);
            }
        }
    }

    public void showProgress(boolean visible, String text) {
        if (visible) {
            // A dialog that is still showing is dismissed before a new one is created, so at most
            // one loading dialog is on screen.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), text);
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.show();
        } else {
            // Hiding with no dialog does nothing; nulling the field makes a second hide a no-op as
            // well.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    protected void gotoLogin() {
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    public void openUserFeed(UserInfo p) {
        // A null user is ignored and nothing is started.
        if (p != null) {
            Intent i = new Intent(getContext(), UserFeedActivity.class);
            i.putExtra("nickname", p.nickname);
            i.putExtra("avatar", p.avatar);
            i.putExtra("role_id", p.role_id);
            i.putExtra("banner", p.banner);
            i.putExtra("user_no", p.user_no);
            i.putExtra("user_id", p.user_id);
            // page_id takes the first constant when p is the session user and the second for
            // anyone else; TextUtils.equals also treats two null ids as equal.
            i.putExtra("page_id",
                    TextUtils.equals(p.user_id, UserSession.getUser().user_id)
                            ? 80000005
                            : 80000004);
            startActivity(i);
        }
    }

    protected void applyToolbarBackground() {
        // On API 19-20 the toolbar gets its own background unless either check applies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && !ConnectionUtils.skipsToolbarBackground() && !ConnectionUtils.keepsToolbarTransparent()) {
            // The toolbar is optional, and layouts without common_toolbar are left unchanged.
            View view = rootView.findViewById(R.id.common_toolbar);
            if (view != null) {
                view.setBackgroundResource(R.drawable.toolbar_bg);
            }
        }
    }

    /**
     * @param model
     * @return true：接口验证有错
     */
    protected boolean checkResponse(Messages.BaseModel model) {
        // Returns false when data.result is Boolean true or any non-Boolean object; otherwise it
        // toasts and returns true. For example, result FALSE toasts model.message, a null data
        // toasts model.message, a String result returns false silently, and a null model toasts
        // the generic server error.
        if (model != null) {
            if (model.data != null && model.data.result != null) {
                if (model.data.result instanceof Boolean) {
                    if ((Boolean) model.data.result) {
                        return false;
                    } else {
                        showToast(model.message);
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                showToast(model.message);
                return true;
            }
        } else {
            showToast(getString(R.string.server_error_msg));
            return true;
        }
    }

    public interface ScrollListener {
        void onScrolled(RecyclerView rv, int dx, int dy);
    }
}
