// Stand-in for the RongCloud push client; not the vendor's library. There is no device push channel here: registration does nothing.
package io.rong.push;

import android.content.Context;

public class RongPushClient {
    public static void registerMiPush(Context context, String appId, String appKey) {
    }
}
