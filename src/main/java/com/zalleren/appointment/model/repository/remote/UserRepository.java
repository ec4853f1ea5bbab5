/*
 * Loads user lists from the remote API, choosing the endpoint from the page code, with DOWN sent
 * when loading more and UP otherwise. Responses are composed with RxUtils.mainThread and then
 * unwrapped by UserMapper. handleResultCode and saveUsers have empty bodies here. A lazily created
 * singleton is returned until clear resets it.
 */
package com.zalleren.appointment.model.repository.remote;

import com.zalleren.appointment.api.ApiService;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.UserInfo;

import rx.Observable;

import java.util.List;

public class UserRepository implements com.zalleren.appointment.model.repository.UserRepository {
    private static UserRepository instance;

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    @Override
    public void clear() {
        instance = null;
    }

    @Override
    public void handleResultCode(int page) {
    }

    @Override
    public void saveUsers(List<UserInfo> users, int page) {
    }

    @Override
    public Observable<List<UserInfo>> fetchUsers(boolean isLoadmore, long earlierOldest, int page, String userId) {
        Observable apiObservable;
        ApiService service = ServiceLocator.getApiService();
        // Two codes call the same follows endpoint with different ids; every other code loads
        // discover users and ignores userId.
        switch (page) {
            case 80000006:
                // Takes the id of the signed-in user from UserSession instead of the userId
                // argument.
                apiObservable = service.getUserFollows(earlierOldest, isLoadmore ? "DOWN" : "UP", UserSession.getUser().user_id, 0);
                break;
            case 80000010:
                // Uses the caller-supplied userId, which lets the same follows endpoint serve
                // another user's list.
                apiObservable = service.getUserFollows(earlierOldest, isLoadmore ? "DOWN" : "UP", userId, 0);
                break;
            default:
                apiObservable = service.getDiscoverUsers(earlierOldest, isLoadmore ? "DOWN" : "UP", 0);
                break;
        }
        // Composing first applies the main-thread transformer to the raw response stream before
        // UserMapper turns it into the list.
        return apiObservable.compose(RxUtils.mainThread()).flatMap(UserMapper.getInstance());
    }
}
