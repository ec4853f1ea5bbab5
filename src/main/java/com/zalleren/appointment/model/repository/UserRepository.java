/*
 * Contract shared by user sources: paged fetch as an Observable, saving a page, clearing, and
 * result-code handling.
 */
package com.zalleren.appointment.model.repository;

import com.zalleren.appointment.model.entity.UserInfo;

import java.util.List;

import rx.Observable;

public interface UserRepository {

	void saveUsers(List<UserInfo> users, int page);

	Observable<List<UserInfo>> fetchUsers(boolean refresh, long forumId, int page, String url);

	void clear();

	void handleResultCode(int code);
}
