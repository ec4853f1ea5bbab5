/*
 * Holds one appointment order, carries it between Android components through a Parcel, and tells a
 * multi-type list which row layout it needs. The status field holds one of the nine int constants
 * INIT through BACKMONEY. getItemType maps INIT and CONFIRM to the countdown layout and every
 * other value to the normal one. writeToParcel and the Parcel constructor must write and read the
 * same twenty fields in the same order, including the nested UserInfo.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.caishi.astraealib.adapter.entity.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 预约结构
 */
public class AppointOrder implements Parcelable, MultiItemEntity {

    /**
     * Item-type values returned by getItemType; the two rows differ in whether a countdown is
     * shown.
     */
    public static final int COUNTER_LAYOUT = 1;
    public static final int NORMAL_LAYOUT = 2;

    /**
     * Chooses the layout from status alone: status 0 (INIT) or 3 (CONFIRM) gives COUNTER_LAYOUT,
     * while 6 (FINISH), 8 or any unknown value gives NORMAL_LAYOUT.
     */
    @Override
    public int getItemType() {
        if (status == INIT || status == CONFIRM) { //已下单和已支付的订单使用倒计时布局
            return COUNTER_LAYOUT;
        }
        return NORMAL_LAYOUT;
    }

    /*约陪者ID*/
    public String des_user_id;
    /* 订单ID */
    public String order_id;
    /* 取消原因（状态为取消，拒绝，强制取消时，客户端需要提示用户原因） */
    public String reason;
    /*状态标注*/
    public String status_label;
    /*描述文字， 状态为确认，完成时需要显示订单倒计时*/
    public String status_desc;
    public UserInfo user;
    /* 陪玩开始时间 */
    public long start_time;
    /* 失效时间 */
    public long limit_time;
    /* 下单时间 */
    public long create_time;
    /* 状态修改时间 */
    public long update_time;
    /* 陪玩结束时间 */
    public long target_time;
    /* 陪玩时长 */
    public int records;
    /*
     * 状态		描述
     * 0		已下单（支付定金但还未支付）
     * 1		陪玩结束取消订单（订单陪玩真正结束后进行）
     * 2		预约成功期间取消订单（订单陪玩真正开始之前进行）
     * 3		已支付（已经支付）
     * 4		订单处理时拒绝订单（订单拒绝）
     * 5		订单处理时强制取消订单（商家端后台强制取消）
     * 6		订单处理时确认订单（后台点击确认退款）
     * 7		订单处理时完成订单（订单正常完成状态）
     * 8		屏蔽订单（退款）
     */
    public int status;
    /* 用户花费（在该订单上的花费） */
    public int user_cost;
    /* 总的付款 */
    public int total_cost;
    /* 约陪的type */
    public String type;
    /*预约的玩家id，这个id不是一样。前面的id是商户，这个是玩家*/
    public String user_id;
    public long now;
    /*陪约主播收入*/
    public int des_user_cost;

    /*备注*/
    public String remark;

    /**
     * Source-retention marker, so it is dropped after compilation and has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /* 普通用户下单结果*/
    public static final int INIT = 0;
    /**
     * Constants for status; getItemType treats only INIT and CONFIRM specially.
     */
    public static final int CANCEL = 1;
    public static final int ACANCEL = 2;
    public static final int CONFIRM = 3;
    public static final int REJECT = 4;
    public static final int BACK = 5;
    public static final int FINISH = 6;
    public static final int AFINISH = 7;
    public static final int BACKMONEY = 8;



    /**
     * Leaves every field at its default (null or 0), so callers fill fields by direct assignment.
     */
    public AppointOrder() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: the Parcel constructor reads the same fields in
        // the same sequence, so adding, removing or moving a field must change both places
        // together.
        dest.writeString(this.des_user_id);
        dest.writeString(this.order_id);
        dest.writeString(this.reason);
        dest.writeString(this.status_label);
        dest.writeString(this.status_desc);
        // The nested user goes through its own Parcelable logic with the same flags;
        // writeParcelable also accepts a null user.
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.start_time);
        dest.writeLong(this.limit_time);
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeLong(this.target_time);
        dest.writeInt(this.records);
        dest.writeInt(this.status);
        dest.writeInt(this.user_cost);
        dest.writeInt(this.total_cost);
        dest.writeString(this.type);
        dest.writeString(this.user_id);
        dest.writeLong(this.now);
        dest.writeInt(this.des_user_cost);
        dest.writeString(this.remark);
    }

    /**
     * Rebuilds an order in exactly the writeToParcel order; reading one field out of sequence
     * would shift every later value.
     */
    protected AppointOrder(Parcel in) {
        this.des_user_id = in.readString();
        this.order_id = in.readString();
        this.reason = in.readString();
        this.status_label = in.readString();
        this.status_desc = in.readString();
        // UserInfo's class loader is passed so the nested object's CREATOR can be found.
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.start_time = in.readLong();
        this.limit_time = in.readLong();
        this.create_time = in.readLong();
        this.update_time = in.readLong();
        this.target_time = in.readLong();
        this.records = in.readInt();
        this.status = in.readInt();
        this.user_cost = in.readInt();
        this.total_cost = in.readInt();
        this.type = in.readString();
        this.user_id = in.readString();
        this.now = in.readLong();
        this.des_user_cost = in.readInt();
        this.remark = in.readString();
    }

    /**
     * Required by the Parcelable contract to rebuild single orders and typed arrays from parcels.
     */
    public static final Creator<AppointOrder> CREATOR = new Creator<AppointOrder>() {
        @Override
        public AppointOrder createFromParcel(Parcel source) {
            return new AppointOrder(source);
        }

        @Override
        public AppointOrder[] newArray(int size) {
            return new AppointOrder[size];
        }
    };
}
