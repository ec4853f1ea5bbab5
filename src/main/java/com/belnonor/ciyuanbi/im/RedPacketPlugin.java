/*
 * Adds a red-packet entry to the chat extension panel. Tapping it opens TipActivity for the
 * current conversation's target, passing the target id and, if cached, the target's nickname. The
 * activity is started for a result with request code 105, and this plugin's own onActivityResult
 * does nothing with it.
 */
package com.belnonor.ciyuanbi.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.pay.TipActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class RedPacketPlugin implements IPluginModule {
    public RedPacketPlugin() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.packet_btn);
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        String targetId = extension.getTargetId();
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        // An empty nickname is sent when the target's profile is not yet in the local cache.
        String nickName = "";
        if (userInfo != null) {
            nickName = userInfo.getName();
        }
        Intent intent = new Intent(currentFragment.getContext(), TipActivity.class);
        intent.putExtra("user_id", targetId);
        intent.putExtra("nickname", nickName);
        // Started through the fragment, so the result is delivered to that fragment.
        currentFragment.startActivityForResult(intent, 105);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
