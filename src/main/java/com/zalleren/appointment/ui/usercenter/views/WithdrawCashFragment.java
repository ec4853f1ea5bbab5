/*
 * Collects a withdrawal account, a real name and an amount, checks them locally, and sends the
 * request through withdrawCash. An apply tap that passes the checks either submits at once or,
 * until the user has passed the mobile check once, opens CheckMobileActivity. In that second case
 * onActivityResult submits on RESULT_OK, using the amount saved in the amount field. Amounts are
 * handled in hundredths: typed values are multiplied by 100, and the balance is divided by 100 for
 * display. On success the fragment sets the session user's cash_type to 1 and posts
 * LoginStatusEvent 10001 so the host activity can switch views.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.MoneyInputFilter;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.CashBean;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.widgets.DialogHelper;

/**
 * 提现申请
 */
public class WithdrawCashFragment extends AppFragment {
    @BindView(R.id.cash_et_account)
    EditText mEtAccount;
    @BindView(R.id.cash_et_name)
    EditText mEtName;
    @BindView(R.id.cash_et_money)
    EditText mEtMoney;
    @BindView(R.id.cash_tv_available_money)
    TextView mTvAvailableMoney;

    /**
     * The single in-flight withdraw subscription; it is released before each new submit and when
     * the view is destroyed.
     */
    private rx.Subscription request;
    /**
     * The last validated amount in hundredths, kept so that onActivityResult can submit it after
     * the mobile check.
     */
    private float amount;
    /**
     * Becomes true once the mobile check succeeds; after that, later applies in this fragment
     * instance skip the check.
     */
    private boolean verified;
    private int page;
    private String pageName;

    /**
     * The values go into a Bundle of arguments, which the framework keeps when the fragment is
     * recreated, unlike plain fields.
     */
    public static WithdrawCashFragment newInstance(int pageType, String pageName) {
        WithdrawCashFragment fragment = new WithdrawCashFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageType);
        args.putString("pageName", pageName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            page = arguments.getInt("page");
            pageName = arguments.getString("pageName");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setFilters replaces any filters set by the layout, leaving MoneyInputFilter as the only
        // one.
        mEtMoney.setFilters(new InputFilter[]{new MoneyInputFilter()});
        // Divides the balance by 100f, so a total_balance of 25000 passes 250.0 to the
        // available_money format.
        mTvAvailableMoney.setText(getString(R.string.available_money, UserSession.getUser().total_balance / 100f));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw_cash;
    }

    @Override
    public void initViews() {

    }

    @OnClick(R.id.cash_btn_apply)
    public void onClickApply() {
        // The fields are checked in the order account, name, amount, and only the first empty one
        // is reported.
        if (TextUtils.isEmpty(mEtAccount.getText().toString().trim())) {
            showToastWithDuration("请输入帐号", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
            showToastWithDuration("请输入真实姓名", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mEtMoney.getText().toString().trim())) {
            showToastWithDuration("请输入提现金额", Toast.LENGTH_SHORT);
        } else {
            // Converts the typed value to hundredths; for example, 300 gives 30000 and 250 gives
            // 25000.
            amount = Float.valueOf(mEtMoney.getText().toString().trim()) * 100;
            // Users with role_id 0 or less need at least 20000; entering 150 (15000) stops here.
            if (UserSession.getUser().role_id <= 0 && amount < 20000) {
                showToastWithDuration("你是未认证用户，提现金额不能低于200元哦", Toast.LENGTH_SHORT);
            } else if (amount % 10000 != 0) {
                showToastWithDuration("提现金额必须为整百", Toast.LENGTH_SHORT);
            } else if (amount > UserSession.getUser().total_balance) {
                showToastWithDuration("提现金额大于余额", Toast.LENGTH_SHORT);
            } else {
                // An unverified user goes through the mobile check first, and the submission then
                // happens in onActivityResult with the amount stored above.
                if (verified) {
                    submitCash(amount);
                } else {
                    openMobileCheck();
                }
            }
        }
    }

    private void openMobileCheck() {
        Intent intent = new Intent(getContext(), CheckMobileActivity.class);
        // Request code 117 is the value onActivityResult matches on.
        startActivityForResult(intent, 117);
    }

    private void submitCash(float amount) {
        CashBean requestData = new CashBean();
        requestData.account_id = mEtAccount.getText().toString().trim();
        requestData.account_name = mEtName.getText().toString().trim();
        // Cast to long after the multiple-of-10000 check, so 30000.0f becomes 30000.
        requestData.amount = (long) amount;
        requestData.account_type = 0;
        showLoading(true);
        // Releasing the previous subscription keeps only one withdraw request tracked in request.
        RxUtils.unsubscribe(request);
        request = ServiceLocator.getOtherService()
                .withdrawCash(requestData)
                .compose(RxUtils.submitTransformer())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ data, int code) {
                        showLoading(false);
                        if (data != null && data.data != null && data.data.result != null && data.data.result) {
                            showToastWithDuration("申请提现成功", Toast.LENGTH_SHORT);
                            // Writing cash_type 1 and saving the user makes WithdrawCashActivity
                            // open on the withdrawing frame next time, while the posted event
                            // switches the current screen.
                            UserSession.getUser().cash_type = 1;
                            UserSession.updateUser(UserSession.getUser());
                            EventBus.getInstance().post(new LoginStatusEvent(10001));
                        } else {
                            // A null body shows the generic server error and any other failure
                            // shows the server's message, both with the long duration.
                            showToastWithDuration(data == null ? getString(R.string.server_error_msg) : data.message, Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    public void showLoading(boolean show) {
        if (show) {
            // setCancelable(false) keeps the back button from dismissing the dialog while the
            // submission runs.
            loadingDialog = DialogHelper.showLoadingDialog(getActivity(), "正在提交...");
            loadingDialog.setCancelable(false);
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the request and hides the dialog before the base class tears down the view.
        RxUtils.unsubscribe(request);
        showLoading(false);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and request 117 must match; a cancelled check leaves verified false
        // and submits nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 117) {
            verified = true;
            submitCash(amount);
        }
    }

}
