/*
 * Loads moment lists from the remote API, choosing the endpoint from a numeric type code and
 * leaving caching to other repositories. Each request passes the earlierOldest cursor and a
 * direction, DOWN when loading more and UP otherwise. The response Observable is composed with
 * RxUtils.mainThread and then flat-mapped by MomentMapper, so subscribers receive the result list
 * or a ConnectException. A lazily built singleton serves callers until clear resets it.
 */
package com.zalleren.appointment.model.repository.remote;

import com.zalleren.appointment.api.ApiService;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.MomentInfo;

import rx.Observable;

import java.util.List;

public class MomentRepository implements com.zalleren.appointment.model.repository.MomentRepository {
    private static MomentRepository instance;

    @Override
    public void clear() {
        // Only the static reference is reset; the next getInstance call creates a new repository.
        instance = null;
    }

    private MomentRepository() {
    }

    public static MomentRepository getInstance() {
        if (instance == null) {
            instance = new MomentRepository();
        }
        return instance;
    }

    @Override
    public Observable<List<MomentInfo>> fetchMoments(boolean isLoadmore, long earlierOldest, int type, String formatTime) {
        Observable apiObservable;
        ApiService service = ServiceLocator.getApiService();
        // Any code not listed here falls through to getLatestMoments.
        switch (type) {
            case 8000009:
                apiObservable = service.getUserIncome(earlierOldest, isLoadmore ? "DOWN" : "UP", 0);
                break;
            case 80000001:
                apiObservable = service.getMomentFollows(earlierOldest, isLoadmore ? "DOWN" : "UP", 0);
                break;
            case 80000004:
            case 80000005:
                // Two codes share this endpoint, and only this branch sends formatTime.
                apiObservable = service.getPersonalMoments(earlierOldest, formatTime, isLoadmore ? "DOWN" : "UP", 0);
                break;
            case 80000007:
                apiObservable = service.getUserOrders(earlierOldest, isLoadmore ? "DOWN" : "UP", 0);
                break;
            case 80000008:
                // Uses the signed-in user's id from UserSession rather than an id passed in by the
                // caller.
                apiObservable = service.getMomentLikes(earlierOldest, isLoadmore ? "DOWN" : "UP", UserSession.getUser().user_id, 0);
                break;
            case 80000016:
                apiObservable = service.getFollowingMoments(earlierOldest, isLoadmore ? "DOWN" : "UP", 0);
                break;
            case 80000017:
                apiObservable = service.getRecommendedMoments(earlierOldest, isLoadmore ? "DOWN" : "UP", 0);
                break;
            default:
                apiObservable = service.getLatestMoments(earlierOldest, isLoadmore ? "DOWN" : "UP", 0);
                break;
        }
        // Composing before flatMap applies the main-thread transformer to the raw API stream
        // before MomentMapper unwraps it.
        return apiObservable.compose(RxUtils.mainThread()).flatMap(MomentMapper.getInstance());
    }

    @Override
    public void handleResultCode(int resultCode) {
    }

    @Override
    public void saveMoments(List<MomentInfo> moments, int type) {
    }
}
