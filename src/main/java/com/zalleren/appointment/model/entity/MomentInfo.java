/*
 * Represents one posted work (moment) with its media, author, price, counters and like state. It
 * is Parcelable for passing between Android components, and a list item whose view type comes from
 * getItemType. Chained setters that each return this let a moment be built in one expression. The
 * parcel constructor and writeToParcel handle all eighteen fields in the same order, with the four
 * nested objects written as Parcelables between content and price.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.caishi.astraealib.adapter.entity.MultiItemEntity;

/**
 * 作品信息数据
 */

public class MomentInfo implements Parcelable, MultiItemEntity {
    /**
     * The TYPE_ and STYLE_ values overlap: getItemType returns TYPE_REDPACKET (2), STYLE_VIDEO (1)
     * or STYLE_NORMAL (0), so a red-packet item has the same value as STYLE_RANKING, and
     * TYPE_NORMAL is never returned there.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_REDPACKET = 2;
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_VIDEO = 1;
    public static final int STYLE_RANKING = 2;

    public String moment_id;
    public String user_id;
    public String content;
    public ImageBean images;
    public VideoBean video;
    public AudioBean audio;
    public UserInfo user;
    public long price;
    public int status;
    public long create_time;
    public long target_time;
    public String product_id;
    public int like_count;
    public int comment_count;
    public long reward;
    public long reward_money;
    public int like_status;// 喜欢状态0为不喜欢,1为喜欢
    public int pay;

    /**
     * Reads fields in the exact sequence writeToParcel writes them; nested objects are read with
     * their own class loaders so their CREATORs can be found, and one written as null comes back
     * as null.
     */
    protected MomentInfo(Parcel in) {
        moment_id = in.readString();
        user_id = in.readString();
        content = in.readString();
        images = in.readParcelable(ImageBean.class.getClassLoader());
        video = in.readParcelable(VideoBean.class.getClassLoader());
        audio = in.readParcelable(AudioBean.class.getClassLoader());
        user = in.readParcelable(UserInfo.class.getClassLoader());
        price = in.readLong();
        status = in.readInt();
        create_time = in.readLong();
        target_time = in.readLong();
        product_id = in.readString();
        like_count = in.readInt();
        comment_count = in.readInt();
        reward = in.readLong();
        reward_money = in.readLong();
        like_status = in.readInt();
        pay = in.readInt();
    }

    public MomentInfo() {
    }

    /**
     * Each setter assigns one field and returns this so calls chain, e.g. new
     * MomentInfo().setMoment_id(id).setPrice(100).
     */
    public MomentInfo setMoment_id(String moment_id) {
        this.moment_id = moment_id;
        return this;
    }

    public MomentInfo setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public MomentInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public MomentInfo setImages(ImageBean images) {
        this.images = images;
        return this;
    }

    public MomentInfo setVideo(VideoBean video) {
        this.video = video;
        return this;
    }

    public MomentInfo setAudio(AudioBean audio) {
        this.audio = audio;
        return this;
    }

    public MomentInfo setUser(UserInfo user) {
        this.user = user;
        return this;
    }

    public MomentInfo setPrice(long price) {
        this.price = price;
        return this;
    }

    public MomentInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    public MomentInfo setCreate_time(long create_time) {
        this.create_time = create_time;
        return this;
    }

    public MomentInfo setTarget_time(long target_time) {
        this.target_time = target_time;
        return this;
    }

    public MomentInfo setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public MomentInfo setLike_count(int like_count) {
        this.like_count = like_count;
        return this;
    }

    public MomentInfo setComment_count(int comment_count) {
        this.comment_count = comment_count;
        return this;
    }

    public MomentInfo setReward(long reward) {
        this.reward = reward;
        return this;
    }

    public MomentInfo setReward_money(long reward_money) {
        this.reward_money = reward_money;
        return this;
    }

    public MomentInfo setLike_status(int like_status) {
        this.like_status = like_status;
        return this;
    }

    public MomentInfo setPay(int pay) {
        this.pay = pay;
        return this;
    }

    /**
     * Must mirror the parcel constructor field for field; a new field has to go at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moment_id);
        dest.writeString(user_id);
        dest.writeString(content);
        dest.writeParcelable(images, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(audio, flags);
        dest.writeParcelable(user, flags);
        dest.writeLong(price);
        dest.writeInt(status);
        dest.writeLong(create_time);
        dest.writeLong(target_time);
        dest.writeString(product_id);
        dest.writeInt(like_count);
        dest.writeInt(comment_count);
        dest.writeLong(reward);
        dest.writeLong(reward_money);
        dest.writeInt(like_status);
        dest.writeInt(pay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MomentInfo> CREATOR = new Creator<MomentInfo>() {
        @Override
        public MomentInfo createFromParcel(Parcel in) {
            return new MomentInfo(in);
        }

        @Override
        public MomentInfo[] newArray(int size) {
            return new MomentInfo[size];
        }
    };

    /**
     * Picks the list view type. No moment_id gives 2 (red packet). Otherwise a video with a
     * non-empty video_url gives STYLE_VIDEO (1). Anything else gives STYLE_NORMAL (0), including a
     * video object whose URL is null or empty.
     */
    @Override
    public int getItemType() {
        // moment_id is checked first, so an item without an id counts as a red packet even if it
        // carries a video.
        if (moment_id == null) return TYPE_REDPACKET;
        else return (video != null && !TextUtils.isEmpty(video.video_url)) ? STYLE_VIDEO : STYLE_NORMAL;
    }
}
