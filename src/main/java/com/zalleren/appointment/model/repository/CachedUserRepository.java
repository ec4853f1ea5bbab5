/*
 * Singleton UserRepository that reads users from a remote source and caches some refreshed pages
 * locally via UserLoadAction. fetchLocalUsers reads the cache directly, and clear empties both
 * sources and resets the singleton.
 */
package com.zalleren.appointment.model.repository;

import com.zalleren.appointment.model.entity.UserInfo;

import java.util.List;

import rx.Observable;

public class CachedUserRepository implements UserRepository {

	private static CachedUserRepository instance;
	/**
	 * Package-visible so UserLoadAction can write to it.
	 */
	final UserRepository localRepository;
	private final UserRepository remoteRepository;

	private CachedUserRepository(UserRepository local, UserRepository remote) {
		localRepository = local;
		remoteRepository = remote;
	}

	/**
	 * Only the first call's repositories are kept until clear runs.
	 */
	public static CachedUserRepository getInstance(UserRepository local, UserRepository remote) {
		if (instance == null) {
			instance = new CachedUserRepository(local, remote);
		}
		return instance;
	}

	public static void clearInstance() {
		if (instance != null) {
			instance.clear();
		}
	}

	@Override
	public void saveUsers(List<UserInfo> users, int page) {
		if (users == null) {
			return;
		}
		localRepository.saveUsers(users, page);
	}

	@Override
	public Observable<List<UserInfo>> fetchUsers(boolean refresh, long momentId, int page, String userId) {
		Observable<List<UserInfo>> remoteObserve = remoteRepository.fetchUsers(refresh, momentId, page, userId);
		// The requested page number becomes UserLoadAction's code, which decides whether the list
		// is cached.
		return remoteObserve.doOnNext(UserLoadAction.create(this, refresh, page));
	}

	public Observable<List<UserInfo>> fetchLocalUsers(int page) {
		// Local reads pass refresh true, momentId 0 and a null userId.
		return localRepository.fetchUsers(true, 0, page, null);
	}

	@Override
	public void clear() {
		localRepository.clear();
		remoteRepository.clear();
		instance = null;
	}

	@Override
	public void handleResultCode(int code) {
		localRepository.handleResultCode(code);
	}
}
