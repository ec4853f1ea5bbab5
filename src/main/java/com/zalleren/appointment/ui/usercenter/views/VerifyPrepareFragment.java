/*
 * Shows the verify button and a grid of skills for the session user. onViewCreated sets the button
 * from role_id and wires it to post ImagesEvent(1) on the bus. Then loadSkills fetches the user's
 * skill applications, and on success showSkills merges them with every appointment type in
 * AppState and fills the adapter. A verified user who taps a skill opens SkillActivity for a
 * result, and the returned skill is added to the adapter. The requests array holds live
 * subscriptions, so loadSkills can replace its own and onDestroyView can cancel all of them.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;

import com.caishi.astraealib.common.BusProvider;
import com.caishi.astraealib.common.ToastUtil;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.BindMobileActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserAppointInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.event.ImagesEvent;
import com.zalleren.appointment.ui.appoint.adapter.AppointSkillAdapter;
import com.zalleren.appointment.ui.appoint.view.SkillActivity;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class VerifyPrepareFragment extends AppFragment {
    @BindView(R.id.btn_verify)
    Button mBtnVerify;
    @BindView(R.id.skill_rv)
    RecyclerView mRecyclerView;

    /**
     * Slot 0 holds the skills request; the whole array is cancelled in onDestroyView.
     */
    private Subscription[] requests = new Subscription[2];
    AppointSkillAdapter skillAdapter;
    /**
     * The last skills list from the server, which is the list passed to showSkills.
     */
    private ArrayList<UserAppointInfo> userAppointInfos;

    public static VerifyPrepareFragment newInstance() {
        return new VerifyPrepareFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prepare_verify;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session user as it was when the view was created; both the click listener and the
        // button label read this object.
        UserInfo args = UserSession.getUser();
        // The listener is set before the role checks, which change only the label and whether the
        // button is clickable.
        mBtnVerify.setOnClickListener(v -> {
            // a bound mobile number is required before verification can start
            if (TextUtils.isEmpty(args.mobile)) {
                ToastUtil.show(getContext(), "请先绑定手机号", Toast.LENGTH_SHORT);
                startActivity(new Intent(getContext(), BindMobileActivity.class));
            } else {
                ImagesEvent event = new ImagesEvent(1);
                BusProvider.getDefault().post(event);
            }
        });
        // role_id -1 or any positive value locks the button. 0 and other negative values leave it
        // clickable with its layout text.
        if (args.role_id == -1) {
            mBtnVerify.setText("审核中...");
            mBtnVerify.setClickable(false);
        } else if (args.role_id > 0) {
            mBtnVerify.setText("已认证");
            mBtnVerify.setClickable(false);
        }
        loadSkills();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests so their callbacks do not touch views after they are gone.
        RxUtils.unsubscribe(requests);
    }

    private void loadSkills() {
        // Cancels any earlier skills request, so only one callback can fill the grid.
        RxUtils.unsubscribe(requests[0]);
        requests[0] = ServiceLocator.getOtherService().getSkills()
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.SKILLS_OBJ>() {
                    @Override
                    public void onResult(Messages.SKILLS_OBJ result, int statusCode) {
                        // A null result shows the generic server error, and a result without data
                        // shows the server's message. Only a complete result reaches showSkills.
                        if (result != null) {
                            if (result.data != null && result.data.result != null) {
                                userAppointInfos = (ArrayList<UserAppointInfo>) result.data.result;
                                showSkills(userAppointInfos);
                            } else {
                                showToast(result.message);
                            }
                        } else {
                            showToast(getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    private void showSkills(List<UserAppointInfo> ls) {
        // Lays the grid out in five vertical columns, spaced by the x60 and y74 dimensions.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL,
                false));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.x60),
                getResources().getDimensionPixelSize(R.dimen.y74), false, false, true));

        // role_id is read from the session at tap time, not from the onViewCreated snapshot. Only
        // a positive value lets the tap through.
        skillAdapter = new AppointSkillAdapter(ls, (itemView, position, id, holder) -> {
            // only verified users may apply for a skill
            if (UserSession.getUser().role_id <= 0) {
                showToast("需认证后才能申请添加技能");
            } else {
                // Subtracting the header count turns the adapter position into a data index. The
                // item is cast to AppointType, which is the element type mergeSkills returns.
                AppointType item = (AppointType) skillAdapter.getItem(position - skillAdapter.getHeaderLayoutCount());
                startActivityForResult(new Intent(getContext(), SkillActivity.class)
                        .putExtra("skill", item.id), 119);
            }
        });
        List<AppointType> types = new ArrayList<>();
        // Collects every value of AppState.appointTypes; the map's iteration order sets their
        // order in the grid after the user's own skills.
        Iterator iterator = AppState.appointTypes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            types.add((AppointType) entry.getValue());
        }
        skillAdapter.setNewData(mergeSkills(ls, types));
        mRecyclerView.setAdapter(skillAdapter);
    }

    /**
     * Puts the user's skills first, ordered by apply.status from high to low, then appends each
     * appointment type not already present. For example, statuses 1 and 2 give the status-2 skill,
     * then the status-1 skill, then the remaining types. With no user skills, the type list is
     * returned unchanged.
     */
    private List<AppointType> mergeSkills(List<UserAppointInfo> userAppointInfos, List<AppointType> appointTypes) {
        if (userAppointInfos.size() == 0) {
            return appointTypes;
        }
        List<AppointType> all = new ArrayList<>();
        // higher apply status first
        Collections.sort(userAppointInfos, (first, second) -> second.apply.status - first.apply.status);

        // The sort above reorders the caller's list in place, so the userAppointInfos field ends
        // up in the same order.
        for (UserAppointInfo info : userAppointInfos) {
            all.add(info.skill);
        }

        for (AppointType _appointType : appointTypes) {
            // contains relies on AppointType.equals to judge whether a type is already in the
            // list.
            if (!all.contains(_appointType)) {
                all.add(_appointType);
            }
        }
        return all;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x77 is 119, the code used when SkillActivity is started.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x77) {
            // The returned "skill" extra is handed to the adapter as a string.
            skillAdapter.addSkill(data.getStringExtra("skill"));
        }
    }
}
