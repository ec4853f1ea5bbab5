/*
 * Hosts the publishing flow. On creation it shows the preparation fragment in the root container
 * and fires two posting-restriction requests, whose results land in videoForbid and photoForbid.
 * showPublishFragment checks the stored restriction before adding a video or photo publish
 * fragment on top with a back-stack entry, so Back returns to the preparation screen. Both
 * requests are tracked in forbidRequests and unsubscribed in onDestroy.
 */
package com.zalleren.appointment.ui.publish.view;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.ForbidBean;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.base.BaseActivity;

public class PublishActivity2 extends BaseActivity {

    /**
     * Set asynchronously by the getPostAble(1) request, and only when the response carries a
     * non-null result. While it is null, showPublishFragment lets the user through.
     */
    public ForbidBean videoForbid;
    public ForbidBean photoForbid;

    /**
     * Slot 0 holds the type-1 request and slot 1 the type-2 request; each slot is unsubscribed
     * before it is replaced.
     */
    private rx.Subscription[] forbidRequests = new rx.Subscription[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root, new PublishPrepareFragment())
                .commit();

        requestForbidStatus();
    }

    /**
     * A set forbid flag shows forbid_msg, and a non-empty limit_msg shows limit_msg; either one
     * stops the fragment from opening. The check reads only videoForbid, whichever fragment is
     * asked for.
     */
    public void showPublishFragment(boolean video) {
        if (videoForbid != null) {
            if (videoForbid.forbid) {
                showToast(videoForbid.forbid_msg);
                return;
            } else if (!TextUtils.isEmpty(videoForbid.limit_msg)) {
                showToast(videoForbid.limit_msg);
                return;
            }
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.root, video ? new PublishVideoFragment() : new PublishPhotoFragment())
                .addToBackStack(null)
                .commit();
    }

    private void requestForbidStatus() {
        RxUtils.unsubscribe(forbidRequests[0]);
        forbidRequests[0] = ServiceLocator.getOtherService()
                .getPostAble(1)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.FORBID_OBJ>() {
                    @Override
                    public void onResult(Messages.FORBID_OBJ result, int delay) {
                        if (result != null && result.data != null && result.data.result != null) {
                            videoForbid = result.data.result;
                        }

                    }
                });

        RxUtils.unsubscribe(forbidRequests[1]);
        forbidRequests[1] = ServiceLocator.getOtherService()
                .getPostAble(2)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.FORBID_OBJ>() {
                    @Override
                    public void onResult(Messages.FORBID_OBJ result, int delay) {
                        if (result != null && result.data != null && result.data.result != null) {
                            photoForbid = result.data.result;
                        }
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribeAll(forbidRequests);
    }
}
