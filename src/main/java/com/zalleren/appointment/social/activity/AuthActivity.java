/*
 * Hosts a login or share flow for one platform. It picks a handler from the pending request in
 * ShareHelper.current and forwards lifecycle callbacks to it. onCreate reads the pending request
 * after prepareHandler runs. With no content the request is treated as a login and the handler is
 * picked by flags; otherwise it is picked by shareType. The chosen handler then receives resume,
 * activity results, new intents and release. When no handler is chosen, the activity finishes at
 * once.
 */
package com.zalleren.appointment.social.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalleren.appointment.social.auth.QqShareHelper;
import com.zalleren.appointment.social.auth.ShareHelper;
import com.zalleren.appointment.social.auth.WeChatAuthHandler;
import com.zalleren.appointment.social.auth.WeiboShareHandler;

public class AuthActivity extends Activity {
    protected ShareHelper handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before ShareHelper.current is read, so an override can act before the handler is
        // chosen.
        prepareHandler();
        ShareHelper.PendingShare share = ShareHelper.current;

        if (share != null) {
            // No content means a login: flags 0, 1 and 2 select QQ, WeChat and Weibo. Any other
            // value leaves handler null.
            if (share.content == null) {
                switch (share.flags) {
                    case 0:
                        handler = new QqShareHelper(this);
                        break;
                    case 1:
                        handler = new WeChatAuthHandler(this);
                        break;
                    case 2:
                        handler = new WeiboShareHandler(this);
                        break;
                }
            } else {
                // shareType 1 or 2 picks QQ, 3 or 4 WeChat, and 5 Weibo. Any other value leaves
                // handler null.
                switch (share.shareType) {
                    case 1:
                    case 2:
                        handler = new QqShareHelper(this);
                        break;
                    case 3:
                    case 4:
                        handler = new WeChatAuthHandler(this);
                        break;
                    case 5:
                        handler = new WeiboShareHandler(this);
                        break;
                }
            }
        }

        // This covers a null pending request as well as an unmatched flags or shareType value.
        if (handler == null) {
            finish();
        }
    }

    protected void prepareHandler() {

    }

    @Override
    public void onBackPressed() {
        if (handler != null) {
            // -1002 is the code WeChatAuthHandler reports for a user cancel, so backing out counts
            // as cancellation.
            handler.deliverResult(null, -1002);
        }

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null) {
            handler.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (handler != null) {
            handler.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Lets the handler cancel its requests and detach before the activity is torn down.
            handler.release();
        }

        super.onDestroy();
    }
}
