/*
 * Shows one skill's details and collects a text description to apply for that skill. onCreate
 * reads the skill key from the intent, fills the header from AppState.appointTypes and starts a
 * debounced length counter. Submitting checks for non-blank text and asks for confirmation, then
 * submitSkill sends the application; on success the activity returns RESULT_OK with the skill key
 * and finishes.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.network.HttpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.widgets.DialogHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SkillActivity extends BaseTitleActivity {
    private String skill;
    @BindView(R.id.et_info)
    EditText mEtInfo;
    @BindView(R.id.tv_limit)
    TextView mTvLimit;
    @BindView(R.id.name)
    TextView mTvSkillName;
    @BindView(R.id.desc)
    TextView mTvSkillDesc;
    @BindView(R.id.icon)
    SimpleDraweeView mIcon;
    /**
     * Watcher on the description box; released in onDestroy.
     */
    private rx.Subscription textSubscription;
    /**
     * Holds the submit request so it can be dropped before a resubmit and on destroy.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill);
        ButterKnife.bind(this);
        applyToolbarBackground();

        skill = getIntent().getStringExtra("skill");
        // Without a skill key there is nothing to show, so the activity closes.
        if (skill == null) {
            finish();
        } else {
            setToolbarMoreVisible(false);
            // The key must exist in AppState.appointTypes; the entry's name, descriptions and icon
            // fill the screen.
            AppointType appointType = AppState.appointTypes.get(skill);
            setToolbarTitle(appointType.name + "技能认证");
            mTvSkillName.setText(appointType.name);
            mTvSkillDesc.setText(appointType.des);
            mEtInfo.setHint(appointType.des1);
            ImageLoader.load(mIcon, appointType.icon);
            // The counter updates 300 ms after typing pauses, on the main thread; errors go to
            // SkillStackTracePrinter.
            textSubscription = com.jakewharton.rxbinding.widget.RxTextView.textChanges(mEtInfo).debounce(300, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(SkillMessageCallback.create(this), SkillStackTracePrinter.getInstance());
        }
    }

    static void handleTextChanged(SkillActivity activity, CharSequence text) {
        // Shows the character count over 300; for example, 45 characters give "45/300".
        activity.mTvLimit.setText(String.format(Locale.getDefault(), "%d/300", text.length()));
    }

    @OnClick(R.id.btn_submit)
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The trimmed text is both validated and sent, so whitespace-only input counts as
                // empty.
                String info = mEtInfo.getText().toString().trim();
                if (TextUtils.isEmpty(info)) {
                    showToast("技能说明不能为空");
                } else {
                    // The confirm message comes from the skill_apply_confirm string, filled with
                    // the skill name and the description.
                    DialogHelper.showConfirmDialog(this, "确认提交？",
                            getString(R.string.skill_apply_confirm, AppState.appointTypes.get(skill).name, info),
                            SkillClickListener.create(this, info), true);
                }
                break;
        }
    }

    /**
     * Confirm callback; the clicked view is not used.
     */
    static void handleSubmitConfirm(SkillActivity activity, String info, View view) {
        activity.submitSkill(info);
    }

    final void submitSkill(String info) {
        showProgress(true, "请稍后...");
        HashMap<String, String> params = new HashMap<>();
        params.put("skill", skill);
        params.put("accountId", "666");
        params.put("accountName", "666");
        params.put("platform", "666");
        params.put("accountDesc", info);

        // clear() unsubscribes any earlier submission before the new one is added, so only one
        // response is handled.
        subscriptions.clear();
        subscriptions.add(ServiceLocator.getOtherService().applySkill(params).compose(RxUtils.submitTransformer())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ model, int errorCode) {
                        showProgress(false, "");
                        // On success the caller gets the skill key back in the result intent.
                        if (!handleModelError(model)) {
                            showToast("提交成功，请等待管理员审核");
                            Intent data = new Intent();
                            data.putExtra("skill", skill);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    }
                })
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a submit still in flight, so its callback does not finish an activity that is
        // already destroyed.
        subscriptions.clear();
        RxUtils.unsubscribe(textSubscription);
    }

}
