/*
 * Singleton MomentRepository that fetches moments from a remote source and, through
 * MomentCallback, writes refreshed results into a local one. Cached reads go through
 * fetchLocalMoments. clear empties both sources and drops the singleton, so the next getInstance
 * builds a new one.
 */
package com.zalleren.appointment.model.repository;

import com.zalleren.appointment.model.entity.MomentInfo;

import java.util.List;

import rx.Observable;

public class CachedMomentRepository implements MomentRepository {

    /**
     * Package-visible so MomentCallback can write to the local store.
     */
    final MomentRepository localRepository;
    private final MomentRepository remoteRepository;

    private static CachedMomentRepository instance;

    private CachedMomentRepository(MomentRepository local, MomentRepository remote) {
        localRepository = local;
        remoteRepository = remote;
    }

    /**
     * Arguments matter only on the first call; later calls return the existing instance whatever
     * is passed.
     */
    public static CachedMomentRepository getInstance(MomentRepository local, MomentRepository remote) {
        if (instance == null) {
            instance = new CachedMomentRepository(local, remote);
        }
        return instance;
    }

    public static void clearInstance() {
        if (instance != null) instance.clear();
    }

    @Override
    public Observable<List<MomentInfo>> fetchMoments(boolean refresh, long momentId, int page, String userId) {
        Observable<List<MomentInfo>> remoteObserver = remoteRepository.fetchMoments(refresh, momentId, page, userId);
        // doOnNext runs the cache write as each list is emitted, before subscribers receive it;
        // page is passed as the callback's code.
        return remoteObserver.doOnNext(MomentCallback.create(this, refresh, page));
    }

    @Override
    public void saveMoments(List<MomentInfo> moments, int page) {
        if (moments == null) return;
        localRepository.saveMoments(moments, page);
    }

    @Override
    public void clear() {
        localRepository.clear();
        remoteRepository.clear();
        // Nulling the static makes the next getInstance start over.
        instance = null;
    }

    @Override
    public void handleResultCode(int code) {
        localRepository.handleResultCode(code);
    }

    public Observable<List<MomentInfo>> fetchLocalMoments(int page, String userId) {
        return localRepository.fetchMoments(false, 0, page, userId);
    }
}
