/*
 * Connects AppointActivity's annotated fields and click handler to views in its layout. Ten fields
 * are looked up by id and type, and all of them are required, so a missing or mistyped view fails
 * at bind time with a message naming the field. Six clickable views each get a debouncing listener
 * that forwards to onViewClicked, which then switches on the view id. References to those six
 * views are kept in fields of this class.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class AppointActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    /**
     * The activity whose fields this binding fills in.
     */
    private AppointActivity target;

    private View itemNameView;
    private View itemTimeView;
    private View submitView;
    private View helpView;

    /**
     * Like the views above, these keep references to the clickable views that were given
     * listeners.
     */
    private View divideView;
    private View plusView;

    @UiThread
    public AppointActivity_ViewBinding(AppointActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppointActivity_ViewBinding(final AppointActivity target, View source) {
        // The superclass binds the base title activity's views before this class binds its own.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another class, and
        // the error text includes the quoted field name.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
        target.mGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGender'", ImageView.class);
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mTvNickname'", TextView.class);
        target.mLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevel'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
        target.mComments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'mComments'", EditText.class);
        target.mTvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'mTvLimit'", TextView.class);
        target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);

        // Here the quoted text names the method that needs the view, for use in the error message
        // if the view is missing.
        view = Utils.findRequiredView(source, R.id.item_name, "method 'onViewClicked'");
        itemNameView = view;
        // DebouncingOnClickListener ignores further clicks until the pending one has been
        // delivered, so a fast double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_time, "method 'onViewClicked'");
        itemTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Debouncing matters most here, because a double tap would otherwise open the pay dialog
        // twice.
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.help, "method 'onViewClicked'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.divide, "method 'onViewClicked'");
        divideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.plus, "method 'onViewClicked'");
        plusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }
}
