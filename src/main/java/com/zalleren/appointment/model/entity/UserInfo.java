/*
 * Profile, counters, wallet figures and nested content for one user, passed between components as
 * a Parcelable and copied with clone(). The Parcel constructor and writeToParcel must list every
 * field in the same order and with matching types; a mismatch shifts every later read. Three
 * chained setters return this for building a user inline, and isGuest derives the account state
 * from userType.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnonor.ciyuanbi.model.bean.FeedInfo;

import java.util.List;

/**
 * 用户信息
 */

public class UserInfo implements Parcelable, Cloneable {
    public String user_id;
    public String user_no;
    public String nickname;
    public String avatar;
    public String big_avatar;
    public String daemon_avatar;
    public String cover;
    public String banner;
    public String mobile;
    public String area;
    public String remark;
    public String credential;
    public String identify_title;
    public String account;
    public String pwd;
    public int gender; // 性别
    public long birthday; // 生日
    public int role_id; // 大于0为网红
    public int level;
    public float star;
    public int userType; // 1003 为已取得完整资料的登录用户
    public int login_type;
    public int identified;
    public int daemon;
    /**
     * May be null. createIntArray reads back null when null was written.
     */
    public int[] permission;
    public int follows;
    public int fans;
    public int moments;
    public int follow_status; // 1为已关注
    public long orders;
    public int during_orders;
    public long today_reward;
    public long total_reward;
    /**
     * For example, 12345 stands for 123.45.
     */
    public long total_balance; // 余额, 单位分
    public long total_cashing;
    public int cash_type; // 1为提现中
    public long total_login_count;
    public long last_login_time;
    public long last_red_packet_time;
    public long target_time;
    public long create_time;
    public int live_status;
    public boolean is_app_newuser;
    /**
     * It is still written to the Parcel, so a copy keeps its checked state.
     */
    public boolean isSelected; // 仅界面勾选状态
    public LiveInfo live;
    public Label labels;
    /**
     * Parceled with the AppointType CREATOR. A null list comes back as null.
     */
    public List<AppointType> skills;
    public MomentInfo last_moment; // 最近一条动态
    public List<FeedInfo> papers; // 壁纸作品

    public UserInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected UserInfo(Parcel in) {
        user_id = in.readString();
        user_no = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        big_avatar = in.readString();
        daemon_avatar = in.readString();
        cover = in.readString();
        banner = in.readString();
        mobile = in.readString();
        area = in.readString();
        remark = in.readString();
        credential = in.readString();
        identify_title = in.readString();
        account = in.readString();
        pwd = in.readString();
        gender = in.readInt();
        birthday = in.readLong();
        role_id = in.readInt();
        level = in.readInt();
        star = in.readFloat();
        userType = in.readInt();
        login_type = in.readInt();
        identified = in.readInt();
        daemon = in.readInt();
        // Null arrays round-trip: writeIntArray marks them with a negative length, and
        // createIntArray returns null for that.
        permission = in.createIntArray();
        follows = in.readInt();
        fans = in.readInt();
        moments = in.readInt();
        follow_status = in.readInt();
        orders = in.readLong();
        during_orders = in.readInt();
        today_reward = in.readLong();
        total_reward = in.readLong();
        total_balance = in.readLong();
        total_cashing = in.readLong();
        cash_type = in.readInt();
        total_login_count = in.readLong();
        last_login_time = in.readLong();
        last_red_packet_time = in.readLong();
        target_time = in.readLong();
        create_time = in.readLong();
        live_status = in.readInt();
        is_app_newuser = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        // Nested Parcelables need a class loader to rebuild the written class. A null value comes
        // back as null.
        live = in.readParcelable(LiveInfo.class.getClassLoader());
        labels = in.readParcelable(Label.class.getClassLoader());
        // Typed lists are read with the element CREATOR, matching writeTypedList on the other
        // side.
        skills = in.createTypedArrayList(AppointType.CREATOR);
        last_moment = in.readParcelable(MomentInfo.class.getClassLoader());
        papers = in.createTypedArrayList(FeedInfo.CREATOR);
    }

    /**
     * Setters return this so calls chain, for example new
     * UserInfo().setUser_id(id).setNickname(n).
     */
    public UserInfo setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public UserInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public UserInfo setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    /**
     * Users below 1003 have not completed their profile, which includes device registrations.
     */
    public boolean isGuest() {
        // For example, 1003 and above is not a guest. A fresh UserInfo has userType 0 and counts
        // as a guest.
        return userType < 1003;
    }

    /**
     * Shallow copy: lists and nested objects are shared with the original.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable. Wrapping it keeps clone free of
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor. A new field must go at the
        // same position in both.
        dest.writeString(user_id);
        dest.writeString(user_no);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(big_avatar);
        dest.writeString(daemon_avatar);
        dest.writeString(cover);
        dest.writeString(banner);
        dest.writeString(mobile);
        dest.writeString(area);
        dest.writeString(remark);
        dest.writeString(credential);
        dest.writeString(identify_title);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeInt(gender);
        dest.writeLong(birthday);
        dest.writeInt(role_id);
        dest.writeInt(level);
        dest.writeFloat(star);
        dest.writeInt(userType);
        dest.writeInt(login_type);
        dest.writeInt(identified);
        dest.writeInt(daemon);
        dest.writeIntArray(permission);
        dest.writeInt(follows);
        dest.writeInt(fans);
        dest.writeInt(moments);
        dest.writeInt(follow_status);
        dest.writeLong(orders);
        dest.writeInt(during_orders);
        dest.writeLong(today_reward);
        dest.writeLong(total_reward);
        dest.writeLong(total_balance);
        dest.writeLong(total_cashing);
        dest.writeInt(cash_type);
        dest.writeLong(total_login_count);
        dest.writeLong(last_login_time);
        dest.writeLong(last_red_packet_time);
        dest.writeLong(target_time);
        dest.writeLong(create_time);
        dest.writeInt(live_status);
        // Booleans are sent as bytes 1 and 0.
        dest.writeByte(is_app_newuser ? (byte) 1 : (byte) 0);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        // flags are passed through to the nested objects.
        dest.writeParcelable(live, flags);
        dest.writeParcelable(labels, flags);
        dest.writeTypedList(skills);
        dest.writeParcelable(last_moment, flags);
        dest.writeTypedList(papers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
