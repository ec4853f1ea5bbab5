/*
 * Lets the user choose a fixed amount and a channel, then runs PayHelper.recharge. On a paid
 * result it reloads the session user through PayDialog.show, shows the new balance and finishes
 * with RESULT_OK. On failure it stays open with the failure message. The amount radio buttons are
 * created in code with ids 1..4, which recharge() maps back into AMOUNTS.
 */
package com.zalleren.appointment.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.PayInfo;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

import butterknife.ButterKnife;

/**
 * Recharge of the balance with real money (WeChat or Alipay) through {@link PayHelper}. Started for
 * result (request code 115); RESULT_OK once the server reports the order paid and the user is reloaded.
 */
public class RechargeActivity extends BaseTitleActivity {
    /** Amounts offered, in fen. */
    private static final long[] AMOUNTS = {600, 3000, 9800, 29800};

    private PayHelper payHelper;
    private RadioGroup amounts;
    private RadioGroup channels;
    private TextView balance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.recharge_title));
        payHelper = new PayHelper(this);
        balance = findViewById(R.id.recharge_balance);
        amounts = findViewById(R.id.recharge_amounts);
        channels = findViewById(R.id.recharge_channels);
        // Button ids start at 1 so recharge() can subtract 1 to index AMOUNTS. Labels use integer
        // yuan, e.g. 9800 becomes "98元".
        for (int i = 0; i < AMOUNTS.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(String.valueOf(AMOUNTS[i] / 100) + "元");
            amounts.addView(button);
        }
        // Preselects the first amount, so getCheckedRadioButtonId never returns -1 and the index
        // in recharge() stays in range.
        amounts.check(1);
        showBalance(UserSession.getUser().total_balance);
        findViewById(R.id.recharge_submit).setOnClickListener(v -> recharge());
    }

    private void showBalance(long fen) {
        balance.setText(getString(R.string.pay_balance, fen / 100f));
    }

    private void recharge() {
        // For example, checked id 3 gives AMOUNTS[2] = 9800 fen.
        long price = AMOUNTS[amounts.getCheckedRadioButtonId() - 1];
        // Only the Alipay button selects TYPE_ALI. Any other choice, including none, sends
        // TYPE_WX.
        int payType = channels.getCheckedRadioButtonId() == R.id.recharge_alipay ? PayInfo.TYPE_ALI : PayInfo.TYPE_WX;
        showProgress(true, "请稍候...");
        payHelper.recharge(price, payType, (paid, message) -> {
            if (paid) {
                // The result is delivered only after the reloaded user arrives, so the caller's
                // onActivityResult sees the updated session balance.
                PayDialog.show(this, user -> {
                    showProgress(false, "");
                    showBalance(user.total_balance);
                    showToastWithDuration(getString(R.string.recharge_success), Toast.LENGTH_SHORT);
                    setResult(RESULT_OK);
                    finish();
                });
            } else {
                showProgress(false, "");
                showToastWithDuration(message, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending order requests, so their callbacks cannot act on this destroyed
        // Activity.
        payHelper.release();
    }
}
