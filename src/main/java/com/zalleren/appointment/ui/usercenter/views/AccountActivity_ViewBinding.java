/*
 * Connects AccountActivity's fields and click methods to views in its layout. Each view is looked
 * up by id under the source view, cast when its field is a TextView, and given a listener that
 * calls back into the activity. ButterKnife.bind in onCreate builds this binding, so the fields
 * are filled before updateEarningViews runs.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class AccountActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private AccountActivity target;
    /**
     * Holds a reference to each view that received a click listener, next to the target it was
     * bound to.
     */
    private View viewToolbarMore;
    private View viewCashHint;
    private View viewCashApply;
    private View viewCashRecharge;

    @UiThread
    public AccountActivity_ViewBinding(AccountActivity target) {
        // With no root given, the window's decor view is searched, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountActivity_ViewBinding(final AccountActivity target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredView fails with an error naming the field when the id is missing from the
        // layout; the description strings are used only in that message.
        target.mTvTodayEarn = Utils.findRequiredViewAsType(source, R.id.earn_tv_today_earn, "field 'mTvTodayEarn'", TextView.class);
        View view;
        // The toolbar view both fills mTvMore and triggers onClickDetail, so it is looked up once
        // and then cast separately.
        view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "field 'mTvMore' and method 'onClickDetail'");
        target.mTvMore = Utils.castView(view, R.id.toolbar_tv_more, "field 'mTvMore'", TextView.class);
        viewToolbarMore = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap opens the detail screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDetail();
            }
        });
        target.mTvTotalEarn = Utils.findRequiredViewAsType(source, R.id.earn_tv_total_earn, "field 'mTvTotalEarn'", TextView.class);
        target.mTvCashing = Utils.findRequiredViewAsType(source, R.id.earn_tv_cashing_money, "field 'mTvCashing'", TextView.class);
        target.mTvMyMoney = Utils.findRequiredViewAsType(source, R.id.earn_tv_mine_money, "field 'mTvMyMoney'", TextView.class);
        target.mLinearCashing = Utils.findRequiredView(source, R.id.earn_linear_cashing, "field 'mLinearCashing'");
        view = Utils.findRequiredView(source, R.id.tv_cash_hint, "field 'mTvCashHint' and method 'onClick'");
        target.mTvCashHint = view;
        viewCashHint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cash_btn_apply, "field 'mBtnCash' and method 'onClick'");
        target.mBtnCash = view;
        viewCashApply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The recharge button has no field; only its click is forwarded to onClick, which tells
        // the three views apart by id.
        view = Utils.findRequiredView(source, R.id.cash_btn_recharge, "method 'onClick'");
        viewCashRecharge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
}
