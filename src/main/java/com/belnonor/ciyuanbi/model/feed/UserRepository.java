/*
 * Lazily created singleton that maps a direction, cursor time, list type and key onto one of three
 * user-list API calls. It runs the chosen call through the IO transformer and unwraps it with
 * UsersMapper. clear resets the singleton so the next getInstance creates a new one. The change
 * and state callbacks do nothing.
 */
package com.belnonor.ciyuanbi.model.feed;

import com.belnonor.ciyuanbi.api.ApiProvider;
import com.belnonor.ciyuanbi.api.ApiService;
import com.belnonor.ciyuanbi.app.AppSession;
import com.zalleren.appointment.controller.RxUtils;
import com.belnonor.ciyuanbi.model.source.UserSource;
import com.zalleren.appointment.model.entity.UserInfo;

import rx.Observable;

import java.util.List;

public class UserRepository implements UserSource {

    private static UserRepository instance;

    private UserRepository() {}

    public static UserRepository getInstance() {
        if (instance == null) instance = new UserRepository();
        return instance;
    }

    @Override
    public Observable<List<UserInfo>> loadUsers(boolean down, long time, int type, String key) {
        ApiService api = ApiProvider.getApiService();
        String mode = down ? "DOWN" : "UP";
        Observable observable;
        switch (type) {
            case 80000006:
                // This type uses the session's user_id, while the next one uses the key argument
                // as the user.
                observable = api.getFollowingUsers(time, mode, AppSession.getInstance().user_id, 0);
                break;
            case 80000010:
                observable = api.getUserFollowingUsers(time, mode, key, 0);
                break;
            // Any other type, including unknown ones, loads the discover list.
            default:
                observable = api.getDiscoverUsers(time, mode, 0);
                break;
        }
        // run on the IO transformer, then unwrap the response into the user list
        return observable.compose(RxUtils.ioTransformer())
                .flatMap(UsersMapper.getInstance());
    }

    @Override
    public void onUsersChanged(List<UserInfo> list, int type) {

    }

    @Override
    public void onLoadState(int state) {
    }

    @Override
    public void clear() {
        instance = null;
    }
}
