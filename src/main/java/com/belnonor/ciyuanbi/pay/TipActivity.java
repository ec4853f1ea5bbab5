/*
 * Converts the typed amount to fen, shows the pay dialog with the user's balance, and on
 * confirmation submits a balance payment to the chat partner. A success lowers the cached balance,
 * sends a red packet message to the partner, closes the dialog and returns the result. Any failure
 * leaves the dialog open for another try. request holds the single in-flight payment; it is
 * replaced on each confirm and cancelled on destroy.
 */
package com.belnonor.ciyuanbi.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonor.ciyuanbi.R;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.im.RongImHelper;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.PayInfo;
import com.zalleren.appointment.pay.PayDialog;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

import java.math.BigDecimal;

import butterknife.ButterKnife;
import rx.Subscription;

/**
 * Tip (red packet) for a chat partner: extras user_id and nickname. The amount is paid from the balance
 * through v2/pay/vir/deal (pay_style STYLE_TIPS); RESULT_OK carries "amount" (fen) and "content".
 */
public class TipActivity extends BaseTitleActivity {

    private String userId;
    private EditText amount;
    private EditText content;
    private PayDialog payDialog;
    private Subscription request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.tip_title));
        userId = getIntent().getStringExtra("user_id");
        ((TextView) findViewById(R.id.tip_to)).setText(getString(R.string.tip_to, getIntent().getStringExtra("nickname")));
        amount = findViewById(R.id.tip_amount);
        content = findViewById(R.id.tip_content);
        payDialog = new PayDialog(this);
        findViewById(R.id.tip_send).setOnClickListener(v -> {
            // fen returns 0 for empty or unparsable text, so this check rejects those inputs as
            // well as negative amounts.
            long fee = fen();
            if (fee <= 0) {
                showToastWithDuration(getString(R.string.tip_amount_hint), Toast.LENGTH_SHORT);
                return;
            }
            // The listener is replaced on every tap so that it always pays the fee computed for
            // this tap.
            payDialog.setOnPayListener(view -> pay(fee));
            payDialog.show(fee, UserSession.getUser().total_balance, getString(R.string.tip_title));
        });
    }

    /**
     * Yuan text to fen: "12.5" gives 1250; "0.019" gives 1.9, which longValue truncates to 1;
     * "abc" makes BigDecimal throw, so the result is 0.
     */
    private long fen() {
        String text = amount.getText().toString().trim();
        try {
            return TextUtils.isEmpty(text) ? 0 : new BigDecimal(text).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String text() {
        String text = content.getText().toString().trim();
        // A blank note falls back to the hint text, so neither the payment nor the chat message
        // carries an empty note.
        return TextUtils.isEmpty(text) ? getString(R.string.tip_content_hint) : text;
    }

    private void pay(long fee) {
        showProgress(true, "正在支付...");
        PayInfo payInfo = new PayInfo();
        payInfo.content = text();
        payInfo.des_user_id = userId;
        payInfo.user_id = UserSession.getUser().user_id;
        payInfo.pay_style = PayInfo.STYLE_TIPS;
        payInfo.pay_type = PayInfo.TYPE_BEAN;
        payInfo.total_fee = fee;
        RxUtils.unsubscribe(request);
        request = ServiceLocator.getOtherService().submitVirtualPay(payInfo)
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ obj, int code) {
                        showProgress(false, "");
                        // No parsed body counts as a network error, and the dialog stays open.
                        if (obj == null) {
                            showToastWithDuration(getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                        } else if (obj.data != null && obj.data.result != null && obj.data.result) {
                            // The cached balance is lowered locally, so the dialog shows the new
                            // balance without fetching it again.
                            UserSession.getUser().total_balance -= fee;
                            RongImHelper.sendRedPacketMessage(userId, payInfo.content, fee);
                            payDialog.dismiss();
                            setResult(RESULT_OK, new Intent().putExtra("amount", fee).putExtra("content", payInfo.content));
                            finish();
                        } else {
                            showToastWithDuration(obj.message, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 115 reloads the dialog, whatever its result code.
        if (requestCode == 115) {
            payDialog.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the callback from touching an activity that has already finished.
        RxUtils.unsubscribe(request);
        payDialog.release();
    }
}
