/*
 * Edits the signed-in user's signature, which is the remark field of the session user, and shows
 * its length against 30 as the user types. The toolbar action sends a copy of the session user
 * carrying the trimmed remark to the user-info service. Only a true result from the server updates
 * the local UserDao and the session user, returns the text as the signature extra with RESULT_OK,
 * and closes the screen. Any other reply leaves the session unchanged and shows a toast.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.http.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.repository.UserDao;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

import java.util.Locale;

// 我的签名
public class SignatureActivity extends BaseTitleActivity {

    @BindView(R.id.et)
    EditText mEditText;
    @BindView(R.id.tv_limit)
    TextView mTvLimit;

    /**
     * Holds the save request in flight; it is unsubscribed before each new save, so repeated taps
     * leave only the latest request subscribed.
     */
    private rx.Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.sign));
        setToolbarMoreVisible(true);
        applyToolbarBackground();
        // The field is prefilled from the session user, and the cursor is moved to the end only
        // when there is text to move past.
        String signature = UserSession.getUser().remark;
        mEditText.setText(signature);
        if (!TextUtils.isEmpty(signature)) {
            mEditText.setSelection(mEditText.getText().length());
        }
        // The watcher is added after setText, so the prefilled text does not update the counter;
        // only later edits do.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 30; for example, 12 characters show
                // 12/30.
                mTvLimit.setText(String.format(Locale.getDefault(), "%d/30", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.toolbar_tv_more)
    public void onClick(View v) {
        // The text is trimmed before sending, so "  hi " is saved and returned as "hi".
        final String remark = mEditText.getText().toString().trim();
        try {
            // The server gets a clone, so the session user keeps its old remark until the server
            // confirms the save.
            UserInfo copy = (UserInfo) UserSession.getUser().clone();
            copy.remark = remark;
            showProgress(true, "正在保存...");
            RxUtils.unsubscribe(subscription);
            subscription = ServiceLocator.getOtherService().updateUserInfo(copy)
                    .compose(RxUtils.mainThread()).subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ body, int code) {
                            showProgress(false, "");
                            // A missing body, missing data, missing result or a false result all
                            // count as failure. The toast shows the body's message, or the generic
                            // server error when there is no body.
                            if (body == null || body.data == null || body.data.result == null
                                    || !body.data.result) {
                                showToastWithDuration(body == null ? getString(R.string.server_error_msg) : body.message, Toast.LENGTH_LONG);
                            } else {
                                showToastWithDuration("保存成功", Toast.LENGTH_SHORT);
                                // The same trimmed remark is written to the local store and then
                                // to the in-memory session user, so both match what the server
                                // accepted.
                                UserDao.getInstance(SignatureActivity.this).updateRemark(UserSession.getUser().user_id, remark);
                                UserSession.getUser().remark = remark;
                                Intent intent = new Intent();
                                intent.putExtra("signature", remark);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
