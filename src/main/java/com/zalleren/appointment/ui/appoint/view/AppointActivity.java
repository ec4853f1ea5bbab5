/*
 * Screen for ordering an appointment with another user. It reads the skill list and the target
 * user from the intent and finishes at once if either is missing. Otherwise it shows the user's
 * profile and the first chosen skill's price. Clicks pick a skill, a start time and a quantity,
 * and each change recomputes the total as count times price divided by 100. Submit checks skill,
 * time and count, then opens PayDialog. Its pay callback runs submitOrder, which posts the order
 * and, on success, opens the order details and closes this screen.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.network.HttpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.pay.PayDialog;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.usercenter.views.WebEmbedActivity2;
import com.zalleren.appointment.ui.widgets.AppointTypeSelector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

public class AppointActivity extends BaseTitleActivity {

    @BindView(R.id.avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.gender)
    ImageView mGender;
    @BindView(R.id.nickname)
    TextView mTvNickname;
    @BindView(R.id.level)
    TextView mLevel;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.count)
    TextView mCount;
    @BindView(R.id.comments)
    EditText mComments;
    @BindView(R.id.tv_limit)
    TextView mTvLimit;
    @BindView(R.id.total)
    TextView mTotal;

    AppointTypeSelector skillPicker;
    TimePickerView timePicker;
    private List<AppointType> skills;
    AppointType selectedSkill;
    /**
     * Null until the time picker confirms a valid time; submit refuses to continue while it is
     * null.
     */
    Date selectedDate;

    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
    /**
     * Starts at 1, which matches the one-unit total shown in onCreate.
     */
    int count = 1;
    private UserInfo user;
    /**
     * Filled in onCreate with the strings "1" through "100".
     */
    private List<String> countOptions = new ArrayList<>();
    PayDialog payDialog;

    /**
     * Holds the order request so that it can be cancelled when the screen is destroyed.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint);
        ButterKnife.bind(this);
        applyToolbarBackground();
        Intent intent = getIntent();
        skills = intent.getParcelableArrayListExtra("skill");
        user = intent.getParcelableExtra("user");
        // Returning right after finish keeps the rest of onCreate from using a null list or user.
        if (skills == null || user == null) {
            finish();
            return;
        }
        // i runs from 1 to 100 inclusive.
        for (int i = 1; i < 101; i++) {
            countOptions.add(String.valueOf(i));
        }
        // The index defaults to 0 and must fall inside skills, otherwise get throws.
        int index = intent.getIntExtra("index", 0);
        selectedSkill = skills.get(index);
        payDialog = new PayDialog(this);
        // Paying submits the order first and then closes the dialog.
        payDialog.setOnPayListener(v -> {
            submitOrder();
            payDialog.closeDialog();
        });
        ImageLoader.load(mAvatar, ImageLoader.resolve(user.avatar));
        mTvNickname.setText(user.nickname);
        mLevel.setVisibility(user.role_id > 0 ? View.VISIBLE : View.GONE);
        mLevel.setText(String.valueOf(user.level));
        GenderIconBinder.bind(mGender, user.gender);
        mName.setText(selectedSkill.name);
        // The price is divided by 100 and shown with two decimals; for example 1500 becomes 15.00.
        mTotal.setText(String.format(Locale.getDefault(), "%.2f", selectedSkill.price / 100f));

        // Keeps the soft keyboard hidden on entry even though the screen has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    @OnClick({R.id.item_name, R.id.btn_submit, R.id.help, R.id.item_time, R.id.divide, R.id.plus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_name:
                // The selector is built once, on first use, and reused. Its callback recomputes
                // the total with whatever count is current.
                if (skillPicker == null) {
                    skillPicker = new AppointTypeSelector(this, skills, type -> {
                        selectedSkill = type;
                        mName.setText(type.name);
                        mTotal.setText(String.format(Locale.getDefault(), "%.2f", count * selectedSkill.price / 100f));
                    });
                }
                skillPicker.show();
                break;
            case R.id.item_time:
                showTimePicker();
                break;
            case R.id.divide:
                if (selectedSkill == null) {
                    showToast("请先选择预约项目");
                    break;
                }
                // Count stops at 0. The total then shows 0.00, and submit rejects a count of 0.
                if (count > 0) {
                    count--;
                }
                mCount.setText(String.valueOf(count));
                mTotal.setText(String.format(Locale.getDefault(), "%.2f", count * selectedSkill.price / 100f));
                break;
            case R.id.plus:
                if (selectedSkill == null) {
                    showToast("请先选择预约项目");
                    break;
                }
                count++;
                mCount.setText(String.valueOf(count));
                mTotal.setText(String.format(Locale.getDefault(), "%.2f", count * selectedSkill.price / 100f));
                break;
            case R.id.btn_submit:
                if (selectedSkill == null) {
                    showToast("请选择预约项目");
                } else if (selectedDate == null) {
                    showToast("请选择开始时间");
                } else if (count <= 0) {
                    showToast("请选择数量");
                } else {
                    // The amount is the same count-times-price product later sent as totalCost,
                    // with the user's balance taken from the session.
                    payDialog.showPayment(selectedSkill.price * count, UserSession.getUser().total_balance,
                        String.format(Locale.getDefault(), "约单-%s", selectedSkill.name));
                }
                break;
            case R.id.help:
                Intent intent = new Intent(this, WebEmbedActivity2.class);
                intent.putExtra("video_url", "http://www.app-host.example/appoint/skillapply.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * Called only from the pay callback. By then submit has checked that selectedSkill and
     * selectedDate are set and count is positive.
     */
    final void submitOrder() {
        showProgress(true, "请稍候...");
        HashMap<String, String> map = new HashMap<>();
        map.put("desUserId", user.user_id);
        map.put("typeId", selectedSkill.id);
        map.put("remark", mComments.getText().toString().trim());
        map.put("records", String.valueOf(count));
        // The start time is sent as epoch milliseconds in string form.
        map.put("startDate", String.valueOf(selectedDate.getTime()));
        map.put("totalCost", String.valueOf(count * selectedSkill.price));
        // Clearing first unsubscribes any order request still in flight, so paying twice keeps
        // only the latest request.
        subscriptions.clear();
        subscriptions.add(ServiceLocator.getOtherService().createOrder(map)
            .compose(RxUtils.defaultTransformer())
            .subscribe(new HttpCallback<Messages.STR_OBJ>() {
                @Override
                public void onResult(Messages.STR_OBJ data, int code) {
                    showProgress(false, "");
                    // The success path runs only when handleModelError reports that it did not
                    // handle an error.
                    if (!handleModelError(data)) {
                        showToast("下单成功！");
                        // The result is cast to String and passed on as the order extra for the
                        // details screen.
                        startActivity(new Intent(AppointActivity.this, AppointOrderDetailsActivity.class)
                            .putExtra("order", (String) data.data.result)
                            .putExtra("page_id", 80000020));
                        finish();
                    }
                }
            }));
    }

    private void showTimePicker() {
        if (timePicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            // Dividing and then multiplying by 1000 drops the milliseconds; for example 12345
            // becomes 12000.
            selectedDate.setTime(new Date(System.currentTimeMillis() / 1000 * 1000));
            Calendar end = Calendar.getInstance();
            // Calendar is lenient here, so hour 24, minute 60 and second 60 on December 31 roll
            // over to 01:01:00 on January 1 of the next year.
            end.set(selectedDate.get(Calendar.YEAR), Calendar.DECEMBER, 31, 24, 60, 60);
            timePicker = new TimePickerView.Builder(this, (date, v) -> {
                    // The lower bound is the moment the picker was first built, captured once, not
                    // the time of each later pick.
                    if (date.getTime() < selectedDate.getTimeInMillis()) {
                        showToast("不能选择该时间");
                    } else {
                        this.selectedDate = date;
                        // Re-applies the current skill name to the label together with the new
                        // time.
                        mName.setText(selectedSkill.name);
                        mTime.setText(dateFormat.format(date));
                    }
                })
                .setContentSize(16)
                .setBgColor(getResources().getColor(R.color.background))
                .setDate(selectedDate)
                .setRangDate(selectedDate, end)
                .setLayoutRes(R.layout.pickerview_custom_time, v -> {
                    // In the custom layout, the finish button calls returnData, which fires the
                    // select callback above, and then dismisses. Cancel only dismisses.
                    TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                    TextView cancelView = (TextView) v.findViewById(R.id.tv_cancel);
                    finishView.setOnClickListener(clicked -> {
                        timePicker.returnData();
                        timePicker.dismiss();
                    });
                    cancelView.setOnClickListener(clicked -> timePicker.dismiss());
                })
                .setType(new boolean[]{false, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.divider))
                .build();
        }
        timePicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a result comes back for request code 115, an open pay dialog reloads its state.
        if (requestCode == 115 && payDialog != null) {
            payDialog.refresh();
        }
    }
}
