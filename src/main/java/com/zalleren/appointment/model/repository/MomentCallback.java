/*
 * Action run by CachedMomentRepository for each emitted moment list: on a refresh it reports the
 * page to the local store and saves non-empty lists there.
 */
package com.zalleren.appointment.model.repository;

import com.zalleren.appointment.model.entity.MomentInfo;

import java.util.List;

import rx.functions.Action1;

final class MomentCallback implements Action1 {

    private final CachedMomentRepository repository;
    private final boolean refresh;
    private final int code;

    private MomentCallback(CachedMomentRepository repository, boolean refresh, int code) {
        this.repository = repository;
        this.refresh = refresh;
        this.code = code;
    }

    public static Action1 create(CachedMomentRepository repository, boolean refresh, int code) {
        return new MomentCallback(repository, refresh, code);
    }

    @Override
    public void call(Object o) {
        List<MomentInfo> moments = (List<MomentInfo>)o;
        // Non-refresh loads and null lists leave the cache untouched.
        if (!refresh || moments == null) return;

        repository.localRepository.handleResultCode(code);
        // code holds the page number. A refresh of page 1 with three moments runs
        // handleResultCode(1) and then saveMoments(list, 1). Pages 80000004 and 80000007, or an
        // empty list, skip the save.
        if (moments.size() > 0 && code != 80000004 && code != 80000007) {
            // save all
            repository.localRepository.saveMoments(moments, code);
        }
    }
}
