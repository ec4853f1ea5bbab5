/*
 * Shows the session user's profile fields and checks them before the next verification step.
 * updateProfileViews repaints on every onResume, so edits made in the screens opened by onClick
 * show on return. onClickSubmit checks avatar, area, birthday, character and industry in that
 * order and stops with a toast at the first missing one. When all are present, it posts an
 * ImagesEvent(2) on the bus.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.common.BusProvider;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.TextFormatter;
import com.caishi.astraealib.common.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.NetworkManager;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.event.ImagesEvent;
import com.zalleren.appointment.ui.base.AppFragment;

public class VerifyStepOneFragment extends AppFragment {

    @BindView(R.id.avatar)
    SimpleDraweeView mSdvAvatar;
    @BindView(R.id.nickname)
    TextView mTvNickname;
    @BindView(R.id.birth)
    TextView mTvBirth;
    @BindView(R.id.city)
    TextView mTvArea;
    @BindView(R.id.mobile)
    TextView mTvMobile;
    @BindView(R.id.gender)
    TextView mTvGender;
    @BindView(R.id.industry)
    TextView mTvIndustry;
    @BindView(R.id.character)
    TextView mTvCharacter;

    public static VerifyStepOneFragment newInstance() {
        return new VerifyStepOneFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_step_one;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repainting on resume, rather than once at view creation, picks up changes made in the
        // activities started from onClick.
        updateProfileViews();
    }

    private void updateProfileViews() {
        UserInfo user = UserSession.getUser();

        ImageLoader.load(mSdvAvatar,
                ImageLoader.buildUrl(user.avatar));
        mTvNickname.setText(user.nickname);
        // Shows the age, a slash, then the formatted birthday.
        mTvBirth.setText(getAgeFromBirthday(user.birthday) + "/" + TextFormatter.formatBirthday(user.birthday));
        // A gender of 2 gives one label; every other value, including 0, gives the other.
        mTvGender.setText(user.gender ==  2 ? "女" : "男");
        mTvMobile.setText(TextFormatter.formatMobile(user.mobile));
        mTvArea.setText(user.area);

        // Only the first industry label is shown. With no labels, the view keeps the text it
        // already had.
        if (user.labels != null && user.labels.industry != null && user.labels.industry.size() > 0) {
            mTvIndustry.setText(user.labels.industry.get(0));
        }
        if (user.labels != null && user.labels.character != null && user.labels.character.size() > 0) {
            StringBuilder builder = new StringBuilder();
            // Joins the character labels with '/', so [a, b, c] becomes a/b/c with no trailing
            // slash.
            for (int i = 0; i < user.labels.character.size(); i++) {
                builder.append(user.labels.character.get(i));
                if (i != user.labels.character.size() - 1) {
                    builder.append("/");
                }
            }
            mTvCharacter.setText(builder.toString());
        }
    }

    @OnClick({R.id.group_avatar, R.id.group_nickname, R.id.group_birth, R.id.group_industry, R.id.group_character, R.id.group_city})
    public void onClick(View view) {
        switch (view.getId()) {
            // Nickname has its own screen; the other five groups share UserInfoActivity.
            case R.id.group_nickname:
                startActivity(new Intent(getContext(), ChangeNicknameActivity.class));
                break;

            case R.id.group_avatar:
            case R.id.group_birth:
            case R.id.group_city:
            case R.id.group_industry:
            case R.id.group_character:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
        }
    }

    @OnClick(R.id.tv_submit)
    public void onClickSubmit() {
        UserInfo user = UserSession.getUser();
        // 校验头像
        if (TextUtils.isEmpty(user.avatar)) {
            ToastUtil.show(getContext(), "请补充头像", Toast.LENGTH_SHORT);
            return;
        }
        // 校验城市
        if (TextUtils.isEmpty(user.area)) {
            ToastUtil.show(getContext(), "请补充所在地", Toast.LENGTH_SHORT);
            return;
        }
        // 校验生日
        if (user.birthday == 0) {
            ToastUtil.show(getContext(), "请补充生日", Toast.LENGTH_SHORT);
            return;
        }

        // 校验标签
        if (user.labels == null || user.labels.character == null || user.labels.character.size() == 0) {
            ToastUtil.show(getContext(), "请补充气质", Toast.LENGTH_SHORT);
            return;
        }
        if (user.labels == null || user.labels.industry == null || user.labels.industry.size() == 0) {
            ToastUtil.show(getContext(), "请补充职业", Toast.LENGTH_SHORT);
            return;
        }
        // Posts the same event type that VerifyPrepareFragment posts, but with 2 instead of 1.
        ImagesEvent event = new ImagesEvent(2);
        BusProvider.getDefault().post(event);
    }

    /**
     * Adds the server time offset to the device clock, subtracts the birthday in milliseconds and
     * divides by a 365-day year of 31,536,000,000 ms, truncating the result. For example, a
     * difference of 630,720,000,000 ms gives 20.
     */
    private int getAgeFromBirthday(long birthday) {
        long age = System.currentTimeMillis() + NetworkManager.getServerTimeOffset() - birthday;
        return (int) (age / (365 * 24 * 60 * 60 * 1000L));
    }
}
