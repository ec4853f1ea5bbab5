// Stand-in for RongCloud IMKit: the in-memory user profile cache, filled by refreshUserInfoCache and by the app's UserInfoProvider on a miss; not the vendor's library.
package io.rong.imkit.userInfoCache;

import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new ConcurrentHashMap<>();
    private final Set<String> asking = Collections.synchronizedSet(new HashSet<String>());
    private volatile RongIM.UserInfoProvider provider;
    private volatile boolean cacheUserInfo = true;

    public static RongUserInfoManager getInstance() { return INSTANCE; }
    public void setUserInfoProvider(RongIM.UserInfoProvider provider) { this.provider = provider; }

    /** When false, profiles the provider returns are handed on but not kept. */
    public void setIsCacheUserInfo(boolean cacheUserInfo) { this.cacheUserInfo = cacheUserInfo; }

    /**
     * The cached profile; on a miss the provider is asked (a provider that reads this cache while
     * being asked gets the cached value, null). Null when nobody knows the user yet.
     */
    public UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        UserInfo userInfo = cache.get(userId);
        RongIM.UserInfoProvider p = provider;
        if (userInfo == null && p != null && asking.add(userId)) {
            try {
                userInfo = p.getUserInfo(userId);
            } finally {
                asking.remove(userId);
            }
            if (userInfo != null && cacheUserInfo) {
                setUserInfo(userInfo);
            }
        }
        return userInfo;
    }

    /** Puts a profile in the cache (a null or id-less one is ignored) and refreshes open lists. */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        cache.put(userInfo.getUserId(), userInfo);
        RongIMClient.getInstance().notifyStoreChanged();
    }
}
