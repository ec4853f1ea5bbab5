/*
 * Looks up each view that UserInfoFragment declares with @BindView in the given source view and
 * stores it in the matching field, and unbind clears them again. Each lookup throws if its id is
 * missing. The text views are cast to TextView, while the group and frame views stay plain View.
 */
package com.zalleren.appointment.ui.homepage;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
	private UserInfoFragment target;

	@UiThread
	public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
		// target is kept so unbind can reach the same fragment's fields later.
		this.target = target;

		target.mTvId = Utils.findRequiredViewAsType(source, R.id.user_no, "field 'mTvId'", TextView.class);
		target.mTvBirth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'mTvBirth'", TextView.class);
		target.mTvCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'mTvCity'", TextView.class);
		target.mTvIndustry = Utils.findRequiredViewAsType(source, R.id.industry, "field 'mTvIndustry'", TextView.class);
		target.mTvSign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'mTvSign'", TextView.class);
		target.mTvCharacter = Utils.findRequiredViewAsType(source, R.id.character, "field 'mTvCharacter'", TextView.class);
		target.mIndustry = Utils.findRequiredView(source, R.id.frame_industry, "field 'mIndustry'");
		target.mCharacter = Utils.findRequiredView(source, R.id.frame_character, "field 'mCharacter'");
		target.mBirth = Utils.findRequiredView(source, R.id.group_birth, "field 'mBirth'");
		target.mCity = Utils.findRequiredView(source, R.id.group_city, "field 'mCity'");
		target.mSign = Utils.findRequiredView(source, R.id.group_sign, "field 'mSign'");
	}

	@Override
	public void unbind() {
		// Nulls target first so a second unbind does nothing; no listeners were set, so clearing
		// fields is all that is needed.
		UserInfoFragment target = this.target;
		if (target != null) {
			this.target = null;

			target.mTvId = null;
			target.mTvBirth = null;
			target.mTvCity = null;
			target.mTvIndustry = null;
			target.mTvSign = null;
			target.mTvCharacter = null;
			target.mIndustry = null;
			target.mCharacter = null;
			target.mBirth = null;
			target.mCity = null;
			target.mSign = null;
		}
	}
}
