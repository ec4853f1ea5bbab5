/*
 * Action run by CachedUserRepository for each emitted user list; on a refresh it may report the
 * code to the local store and cache the list.
 */
package com.zalleren.appointment.model.repository;

import com.zalleren.appointment.model.entity.UserInfo;

import java.util.List;

import rx.functions.Action1;

final class UserLoadAction implements Action1 {

    private final CachedUserRepository repository;
    private final boolean refresh;
    private final int code;

    private UserLoadAction(CachedUserRepository cachedRepository, boolean refresh, int i) {
        repository = cachedRepository;
        this.refresh = refresh;
        code = i;
    }

    public static Action1 create(CachedUserRepository repository, boolean refresh, int code) {
        return new UserLoadAction(repository, refresh, code);
    }

    @Override
    public void call(Object o) {
        List<UserInfo> users = (List<UserInfo>) o;
        if (!refresh || users == null) return;

        // code holds the page passed to fetchUsers, and only 80000006 reaches the local store. A
        // refresh of page 1 caches nothing, while page 80000006 with two users calls
        // handleResultCode and then saveUsers.
        if (code == 80000006) {
            repository.localRepository.handleResultCode(code);
            if (users.size() > 0) {
                // save all
                repository.localRepository.saveUsers(users, code);
            }
        }
    }
}
