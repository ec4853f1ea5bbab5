/*
 * Hosts a stepped verification flow in one container: a prepare screen followed by three steps,
 * each a fragment tagged in tabTags and cached in fragments by index. currentStep is the single
 * index that drives it. onCreate restores the index from saved state, and showStep re-finds or
 * rebuilds every fragment up to it. ImagesEvent codes from the bus move forward by adding the next
 * fragment on the back stack, and back presses pop one entry and decrement the step. Code 4 ends
 * the flow with RESULT_OK.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.caishi.astraealib.util.EventBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.event.ImagesEvent;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

public class VerifyActivity2 extends BaseTitleActivity {
    /**
     * Slots 0 to 3 match tabTags by index; a slot stays null until its step has been reached.
     */
    private final AppFragment[] fragments = new AppFragment[4];
    /**
     * Index of the visible step, 0 for the prepare screen. It is saved under "step" so it survives
     * recreation.
     */
    private int currentStep;
    private FragmentManager fragmentManager;
    /**
     * Tags let fragments restored by the FragmentManager be found again instead of being added
     * twice.
     */
    private final String[] tabTags = new String[]{
            "fragment:prepare",
            "fragment:one",
            "fragment:two",
            "fragment:three"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onStepListener gets events only while
        // the activity exists.
        EventBus.get().register(this);

        setToolbarTitle("认证中心");
        setToolbarMoreVisible(false);
        applyToolbarBackground();

        // On a fresh start currentStep stays 0, so only the prepare screen is built.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt("step");
        }

        fragmentManager = getSupportFragmentManager();

        showStep();
    }

    private void showStep() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Walks every step up to the current one. After recreation at step 2, slots 0, 1 and 2 are
        // all filled.
        for (int i = 0; i < currentStep + 1; i++) {
            // A fragment the system restored is reused by its tag; only missing ones are created
            // and added.
            fragments[i] = (AppFragment) fragmentManager.findFragmentByTag(tabTags[i]);
            if (fragments[i] == null) {
                switch (i) {
                    case 0:
                        fragments[i] = VerifyPrepareFragment.newInstance();
                        break;
                    case 1:
                        fragments[i] = VerifyStepOneFragment.newInstance();
                        break;
                    case 2:
                        fragments[i] = VerifyStepTwoFragment.newInstance();
                        break;
                    case 3:
                        fragments[i] = VerifyStepThreeFragment.newInstance();
                        break;
                }
                transaction.add(R.id.container, fragments[i], tabTags[i]);

                // Prepare is the root and is kept off the back stack. Each later step adds one
                // entry, so one back press pops one step.
                if (i != 0) {
                    transaction.addToBackStack(null);
                }
            }
            // Only the current step is shown; earlier steps stay added but hidden beneath it.
            if (i != currentStep) {
                transaction.hide(fragments[i]);
            } else {
                transaction.show(fragments[i]);
            }
        }

        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate under the same "step" key.
        outState.putInt("step", currentStep);
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false at the prepare screen, where the activity closes
        // normally. Otherwise currentStep follows the pop, for example 2 becomes 1.
        if (fragmentManager.popBackStackImmediate()) {
            currentStep--;
            if (currentStep == 0) {
                setToolbarTitle("认证中心");
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.get().unregister(this);
    }

    /**
     * Runs on the main thread because it changes fragments and the toolbar.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD
    )
    public void onStepListener(ImagesEvent event) {
        // A repeated event for the step already showing is ignored, so its fragment is not added a
        // second time.
        if (event.code == currentStep) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The old index is kept so its fragment can be hidden after currentStep moves.
        int oldStep = currentStep;
        currentStep = event.code;
        switch (event.code) {
            case 1:
                // A fragment is created only if this slot has none yet.
                if (fragments[event.code] == null) {
                    fragments[event.code] = VerifyStepOneFragment.newInstance();
                }
                setToolbarTitle("（1/3）核对个人资料");
                break;
            case 2:
                if (fragments[event.code] == null) {
                    fragments[event.code] = VerifyStepTwoFragment.newInstance();
                }
                setToolbarTitle("（2/3）上传照片");
                break;
            case 3:
                if (fragments[event.code] == null) {
                    fragments[event.code] = VerifyStepThreeFragment.newInstance();
                }

                ((VerifyStepThreeFragment) fragments[event.code]).setImages(event.images);
                setToolbarTitle("（3/3）上传视频");
                break;
            case 4:
                // Code 4 completes the flow: it marks the session user's role_id as -1, returns
                // RESULT_OK and returns before any transaction is built.
                UserSession.getUser().role_id = -1;
                setResult(Activity.RESULT_OK);
                finish();
                return;
        }
        // commitAllowingStateLoss lets the step change go through even if the event arrives after
        // the state was saved.
        transaction
                .hide(fragments[oldStep])
                .add(R.id.container, fragments[event.code], tabTags[event.code])
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

}
