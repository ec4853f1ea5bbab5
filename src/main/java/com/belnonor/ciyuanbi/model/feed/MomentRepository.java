/*
 * Lazily created singleton that turns a direction, cursor time, list type and key into a network
 * request for moments. loadMoments picks one of several API calls by the numeric type, applies the
 * shared IO transformer and unwraps the response through MomentsMapper into a list. clear drops
 * the singleton so the next getInstance builds a new one. The change and state callbacks do
 * nothing.
 */
package com.belnonor.ciyuanbi.model.feed;

import com.belnonor.ciyuanbi.api.ApiProvider;
import com.belnonor.ciyuanbi.api.ApiService;
import com.belnonor.ciyuanbi.app.AppSession;
import com.zalleren.appointment.controller.RxUtils;
import com.belnonor.ciyuanbi.model.source.MomentSource;
import com.zalleren.appointment.model.entity.MomentInfo;

import rx.Observable;

import java.util.List;

public class MomentRepository implements MomentSource {

    private static MomentRepository instance;

    private MomentRepository() {
    }

    public static MomentRepository getInstance() {
        if (instance == null) instance = new MomentRepository();
        return instance;
    }

    @Override
    public Observable<List<MomentInfo>> loadMoments(boolean down, long time, int type, String key) {
        ApiService api = ApiProvider.getApiService();
        // A true down becomes the string DOWN, otherwise UP, and is sent as the paging direction.
        String mode = down ? "DOWN" : "UP";
        // Raw Observable so each branch can hold a different API response type before flatMap
        // unwraps it.
        Observable observable;
        switch (type) {
            case 80000009:
                observable = api.getFollowMoments(time, mode, 0);
                break;
            case 80000001:
                observable = api.getRecommendedAppointMoments(time, mode, 0);
                break;
            case 80000004:
            // Both types go to the same personal-moments call, with key passed through as the
            // target.
            case 80000005:
                observable = api.getPersonalMoments(time, key, mode, 0);
                break;
            case 80000007:
                observable = api.getFollowingMoments(time, mode, 0);
                break;
            case 80000008:
                observable = api.getLikedMoments(time, mode, AppSession.getInstance().user_id, 0);
                break;
            case 80000016:
                observable = api.getUserOrders(time, mode, 0);
                break;
            case 80000017:
                observable = api.getIncome(time, mode, 0);
                break;
            // Any type not listed, including unexpected values, falls back to the latest moments.
            default:
                observable = api.getLatestMoments(time, mode, 0);
                break;
        }
        // run on the IO transformer, then unwrap the response into the moment list
        return observable.compose(RxUtils.ioTransformer())
                .flatMap(MomentsMapper.getInstance());
    }

    @Override
    public void onMomentsChanged(List<MomentInfo> list, int type) {

    }

    @Override
    public void onLoadState(int state) {
    }

    @Override
    public void clear() {
        instance = null;
    }
}
