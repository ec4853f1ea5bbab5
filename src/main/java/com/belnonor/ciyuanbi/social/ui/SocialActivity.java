/*
 * Hosts one platform ShareHandler for the request stored in the static ShareHandler.pendingShare
 * and forwards resume, activity results, new intents, back presses and destroy to it. A request
 * without content is a login, routed by mode; one with content is a share, routed by platform. If
 * no handler matches, the activity finishes at once.
 */
package com.belnonor.ciyuanbi.social.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnonor.ciyuanbi.social.platform.QqShareHandler;
import com.belnonor.ciyuanbi.social.platform.ShareHandler;
import com.belnonor.ciyuanbi.social.platform.WeChatHandler;
import com.belnonor.ciyuanbi.social.platform.WeiboShareHandler;

public class SocialActivity extends Activity {
    protected ShareHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclass hook, run before the handler is chosen.
        init();

        ShareHandler.PendingShare pendingShare = ShareHandler.pendingShare;
        if (pendingShare != null) {
            if (pendingShare.content == null) {
                // Login: mode 0 is QQ, 1 WeChat, 2 Weibo.
                switch (pendingShare.mode) {
                    case 0:
                        handler = new QqShareHandler(this);
                        break;
                    case 1:
                        handler = new WeChatHandler(this);
                        break;
                    case 2:
                        handler = new WeiboShareHandler(this);
                        break;
                }
            } else {
                // Share: platforms 1 and 2 go to QQ, 3 and 4 to WeChat, 5 to Weibo.
                switch (pendingShare.platform) {
                    case 1:
                    case 2:
                        handler = new QqShareHandler(this);
                        break;
                    case 3:
                    case 4:
                        handler = new WeChatHandler(this);
                        break;
                    case 5:
                        handler = new WeiboShareHandler(this);
                        break;
                }
            }
        }

        // A missing pending request, or an unmatched mode or platform, leaves handler null.
        if (handler == null) {
            finish();
        }
    }

    protected void init() {
    }

    @Override
    public void onBackPressed() {
        if (handler != null) {
            // A back press reports a cancel with -1002 before closing.
            handler.dispatchResult(null, -1002);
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
            // Handler cleanup runs before the activity's own destroy.
            handler.release();
        }
        super.onDestroy();
    }
}
