/*
 * Shows a chooser for the kind of post: picture or video ask the host to show its publish fragment
 * with false or true, and close finishes the host. onAttach requires a PublishActivity2 host.
 */
package com.zalleren.appointment.ui.publish.view;

import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.AppFragment;

public class PublishPrepareFragment extends AppFragment {
    private PublishActivity2 activity;

    /**
     * One handler serves all three ids and tells them apart by the clicked view's id.
     */
    @OnClick({R.id.pic, R.id.video, R.id.close})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pic:
                // false asks for the photo fragment and true, below, for the video fragment.
                activity.showPublishFragment(false);
                break;
            case R.id.video:
                activity.showPublishFragment(true);
                break;
            case R.id.close:
                getActivity().finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_pub_prepare;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other hosts throw here, so activity is always set when onClick runs.
        if (!(getActivity() instanceof PublishActivity2)) {
            throw new IllegalStateException("PublishPrepareFragment must attach to PublishActivity");
        }
        activity= (PublishActivity2) getActivity();
    }
}
