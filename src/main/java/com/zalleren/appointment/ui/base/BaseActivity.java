/*
 * Base activity for the app's screens: new activities slide in from the right, and while
 * slideAnimation is set, finish slides back. onResume and onPause report to EventLogger and keep
 * resumed up to date. showProgress keeps at most one loading dialog, and handleModelError turns a
 * failed server model into a toast.
 */
package com.zalleren.appointment.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.caishi.astraealib.base.BaseFragmentActivity;
import com.caishi.astraealib.common.ToastUtil;
import com.zalleren.appointment.R;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.ConnectionUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.homepage.UserFeedActivity;
import com.zalleren.appointment.ui.widgets.DialogHelper;

public class BaseActivity extends BaseFragmentActivity {
  /**
   * False by default, so tracking is opt-out.
   */
  protected boolean trackingDisabled = false;
  /**
   * True only between onResume and onPause.
   */
  protected boolean resumed;
  protected boolean slideAnimation = true;
  /**
   * The last dialog created by showProgress; null after a hide.
   */
  protected Dialog progressDialog;

  @Override
  public void finish() {
    super.finish();
    // Applied after super.finish() because the override affects the transition just requested.
    if (this.slideAnimation) {
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
  }

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
    // Page timing is reported under the concrete class name unless trackingDisabled is set;
    // EventLogger.onResume and onPause are always called.
    if (!trackingDisabled) {
      EventLogger.onPageStart(this.getClass().getSimpleName());
    }

    EventLogger.onResume(this);
  }


  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
    if (!trackingDisabled) {
      EventLogger.onPageEnd(this.getClass().getSimpleName());
    }

    EventLogger.onPause(this);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Showing again dismisses a dialog still on screen before creating a new one, so only the newest
   * is referenced; hiding dismisses and clears it, and hiding with none shown does nothing.
   */
  public void showProgress(boolean show, String msg) {
    if (show) {
      if (this.progressDialog != null && this.progressDialog.isShowing()) {
        this.progressDialog.dismiss();
      }

      this.progressDialog = DialogHelper.showLoadingDialog(this, msg);
      this.progressDialog.setOwnerActivity(this);
      this.progressDialog.show();
    } else if (this.progressDialog != null) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }

  }

  /**
   * Returns true when the model is a failure and a toast was shown. A null model shows the server
   * error string; missing data or result, or a Boolean false result, shows model.message. A
   * Boolean true or List result returns false.
   */
  protected boolean handleModelError(Messages.BaseModel model) {
    boolean handled = false;
    if (model != null) {
      if (model.data == null || model.data.result == null) {
        showToast(model.message);
        handled = true;
      } else if (model.data.result instanceof Boolean) {
        if (!(Boolean)model.data.result) {
          showToast(model.message);
          handled = true;
        }
      }
    } else {
      showToast(this.getString(R.string.server_error_msg));
      handled = true;
    }

    return handled;
  }

  /**
   * 跳转到用户界面
   */
  protected void openUserFeed(UserInfo ui) {
    Intent intent = new Intent(BaseActivity.this, UserFeedActivity.class);
    intent.putExtra("nickname", ui.nickname);
    intent.putExtra("avatar", ui.avatar);
    intent.putExtra("role_id", ui.role_id);
    intent.putExtra("banner", ui.banner);
    intent.putExtra("user_no", ui.user_no);
    intent.putExtra("user_id", ui.user_id);
    // 80000005 when the shown user is the session user, else 80000004; TextUtils.equals counts two
    // nulls as equal.
    int pageId = TextUtils.equals(ui.user_id, UserSession.getUser().user_id) ? 80000005 : 80000004;
    intent.putExtra("page_id", pageId);
    startActivity(intent);
  }

  protected void applyToolbarBackground() {
    // Only API 19 and 20 are affected, and only when ConnectionUtils reports neither an immersive
    // nor a translucent status bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
        && !ConnectionUtils.hasImmersiveStatusBar() && !ConnectionUtils.hasTranslucentStatusBar()) {

      View bar = findViewById(R.id.common_toolbar);
      // Layouts without R.id.common_toolbar are left alone.
      if (bar != null) {
        bar.setBackgroundResource(R.drawable.toolbar_bg);
      }
    }
  }

  public void showToast(String content) {
    ToastUtil.show(this, content, Toast.LENGTH_SHORT);
  }

  /**
   * duration is passed to ToastUtil unchanged, e.g. Toast.LENGTH_LONG.
   */
  public void showToastWithDuration(String content, int duration) {
    ToastUtil.show(this, content, duration);
  }
}
