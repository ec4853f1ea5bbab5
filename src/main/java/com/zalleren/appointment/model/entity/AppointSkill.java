/*
 * Carries one skill review record (operator, skill, review status and user id) and can pass it
 * through a Parcel. status is compared against INIT (0), PASS (1) or UNPASS (-1). writeToParcel
 * and the Parcel constructor keep the same four-field order, three strings around one int.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

//约陪技能审核相关结构
public class AppointSkill implements Parcelable {

    //预约审核状态
    public static final int INIT = 0;
    public static final int PASS = 1;
    public static final int UNPASS = -1;


    public String operator;
    /* 技能 */
    public String skill;
    /* 审核状态 不是本地的*/
    public int status;
    public String user_id;


    public AppointSkill() {

    }


    /**
     * Reads operator, skill, status, then user_id, mirroring writeToParcel; a mismatch would
     * misread the int as a string.
     */
    protected AppointSkill(Parcel in) {
        this.operator = in.readString();
        this.skill = in.readString();

        this.status = in.readInt();
        this.user_id = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.operator);
        dest.writeString(this.skill);

        dest.writeInt(this.status);
        dest.writeString(this.user_id);
    }

    public static final Creator<AppointSkill> CREATOR = new Creator<AppointSkill>() {
        @Override
        public AppointSkill createFromParcel(Parcel source) {
            return new AppointSkill(source);
        }

        @Override
        public AppointSkill[] newArray(int size) {
            return new AppointSkill[size];
        }
    };
}
