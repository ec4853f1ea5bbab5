/*
 * Shows the user's invite screen with a QR code and a share button, and the toolbar's more text
 * opens MyInviteActivity. The share button opens an action sheet, and the chosen channel either
 * copies the invite link or shares it through ShareManager. The invite link is built once in
 * onCreate from the API host and the logged-in user's id, and both the copy path and the share
 * path read it. A successful share is reported through recordShare and closes the sheet.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.http.HttpCallback;
import com.caishi.astraealib.util.ToastUtil;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.api.NetworkManager;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.social.ShareInfo;
import com.zalleren.appointment.social.ShareManager;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.widgets.ActionSheet;
import com.zalleren.appointment.controller.RxUtils;

import java.util.HashMap;

public class InviteActivity extends BaseTitleActivity {
  @BindView(R.id.qrcode) ImageView mQrcode;
  /**
   * The binding fills this with R.dimen.x480 converted to whole pixels.
   */
  @BindDimen(R.dimen.x480) int mQrCodeSize;
  ActionSheet shareDialog;
  String shareUrl;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_invite);
    // Binding has to run before anything reads mQrcode or taps the buttons, because it sets the
    // fields and attaches the click listeners.
    ButterKnife.bind(this);
    applyToolbarBackground();
    setToolbarMoreText("我的邀请");
    setToolbarTitle("邀请");
    shareUrl = "http://" +
        NetworkManager.getHost() +
        "/static/share.html?userId=" +
        UserSession.getUser().user_id;
    shareDialog = new ActionSheet(this, channel -> {
      // Channel 10 copies the invite link instead of sharing it.
      if (channel == 10) {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
            .setPrimaryClip(ClipData.newUri(getContentResolver(), "我的邀请链接",
                Uri.parse(shareUrl)));
        ToastUtil.show(this, "复制成功", Toast.LENGTH_SHORT);
        shareDialog.dismiss();
      } else {
        ShareManager.share(this, channel,
            new ShareInfo(shareUrl, getString(R.string.share_title),
                getString(R.string.share_summary),
                BitmapFactory.decodeResource(getResources(), R.drawable.share_qrcode)),
            (data, status) -> {
              // Status 0 counts as success: the share is recorded, a success toast is shown and
              // the sheet is closed. Any other status only shows the failure toast and leaves the
              // sheet open for another try.
              switch (status) {
                case 0:
                  recordShare(channel);
                  ToastUtil.showResource(this, R.string.share_success, Toast.LENGTH_LONG);
                  shareDialog.dismiss();
                  break;
                default:
                  ToastUtil.showResource(this, R.string.share_failed, Toast.LENGTH_LONG);
                  break;
              }
            });
      }
    });
  }

  /**
   * Sends ope_type 101 and the chosen channel number to the server. Nothing in the UI depends on
   * the reply.
   */
  private void recordShare(int channel) {
    HashMap<String, Integer> params = new HashMap<>();
    params.put("ope_type", 101);
    params.put("channel", channel);
    ServiceLocator.getOtherService()
        .addRandomCallCount(params)
        .compose(RxUtils.applyActionSchedulers())
        .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
          @Override public void onResponse(Messages.BOOL_OBJ response, int code) {

          }
        });
  }

  /**
   * Both ids reach this method through debounced listeners set by the binding. Any other id falls
   * through the switch and does nothing.
   */
  @OnClick({R.id.btn_share, R.id.toolbar_tv_more}) public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_share:
        shareDialog.show();
        break;
      case R.id.toolbar_tv_more:
        startActivity(new Intent(this, MyInviteActivity.class));
        break;
    }
  }
}
