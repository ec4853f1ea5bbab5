/*
 * Binds MomentInfo rows into one of three layouts chosen by the feed type given at construction:
 * item_feed_latest for 80000000, item_feed_recommand for 80000017, and item_feed for any other
 * type. The base adapter calls convert, which hands each row to bind. bind sets nickname and
 * gender, then fills either the compact image or video tile for feed 80000000, or the full card
 * with counters, flags, content, audio or image grid and video. For feed 80000017,
 * onCreateDefViewHolder attaches a VideoItemHolder to type 1 holders, and bind later hands it the
 * video. setWidthRange has to run before audio rows bind, because the audio bar width is clamped
 * to that range.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.TimeFormat;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.FileLink;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.ui.widgets.ToggleImageView;
import com.zalleren.appointment.ui.widgets.moment.ImageGridAdapter;
import com.zalleren.appointment.ui.widgets.moment.NineGridView;
import com.zalleren.appointment.ui.widgets.text.ContentTextView;
import com.zalleren.appointment.video.VideoItemHolder;

import java.util.List;
import java.util.Locale;

public class FeedAdapter extends BaseQuickAdapter<MomentInfo, BaseViewHolder> {

    /**
     * Fixed at construction. It picks the layout, the branch bind takes, and whether video holders
     * are created.
     */
    private final int feedType;
    private Fragment fragment;

    /**
     * Sets the clamp range for the audio bar width. Until this is called both bounds are 0, which
     * makes every audio bar 0 pixels wide.
     */
    public void setWidthRange(int maxWidth, int minWidth) {
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
    }

    private int maxWidth;
    private int minWidth;

    private boolean showMenu = false;
    /**
     * When true, full cards show the tv_xiajia view and report its clicks. A change reaches only
     * rows bound after it.
     */
    private boolean showOffShelf;

    /**
     * One FileLink reused by every bind of a type 1 row in feed 80000017. Its path is overwritten
     * each time and read only within that same bind.
     */
    private FileLink fileLink = new FileLink();
    private final ImageGridAdapter<ImageInfo> imageGridAdapter;
    /**
     * Handed to each new holder in onCreateDefViewHolder, so replacing it later reaches only
     * holders created afterwards.
     */
    private BaseViewHolder.ItemViewListener listener;

    @Override
    public void convert(BaseViewHolder helper, MomentInfo item, int position) {
        bind(helper, (MomentInfo) item, position);
    }


    public FeedAdapter(Fragment fragment, int feedType, List<MomentInfo> list, ImageGridAdapter<ImageInfo> adapter, boolean showOffShelf, BaseViewHolder.ItemViewListener listener) {
        super(list);
        this.feedType=feedType;
        this.fragment = fragment;
        this.imageGridAdapter = adapter;
        this.showOffShelf = showOffShelf;
        // The base constructor gets only the list, so the row layout is set here. It has to be in
        // place before the first holder is inflated.
        mLayoutResId = getLayoutRes(feedType);
        this.listener=listener;
    }


    public void setShowOffShelf(boolean showOffShelf) {
        this.showOffShelf = showOffShelf;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Only type 1 rows of feed 80000017 get a VideoItemHolder in param1. bind casts param1
        // only under the same two conditions, so no other holder is read as one.
        if (viewType == 1 && feedType==80000017) {
            holder.param1 = new VideoItemHolder(fragment.getActivity(), fragment, holder.itemView);
        }
        holder.setListener(listener);
        return holder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The row's own item type becomes the view type, so holders are created per type (0
        // images, 1 video), and onCreateDefViewHolder can tell video rows apart.
        MomentInfo momentInfo = (MomentInfo) getItem(position);
        return momentInfo.getItemType();
    }

    public void bind(final BaseViewHolder holder, final MomentInfo info, int position) {
        holder.setText(R.id.tv_nickname, info.user.nickname);

        GenderIconBinder.bindGender((TextView) holder.getView(R.id.tv_nickname), info.user.gender);
        // Feed 80000000 uses the compact tile. Here sdv_avatar shows the moment's picture or video
        // cover, not the user avatar, and none of the card counters are set.
        if(feedType==80000000){
            SimpleDraweeView view = holder.getView(R.id.sdv_avatar);
            if(info.getItemType() ==0){
                // Needs at least one small image. The first one sets the tile's aspect ratio, e.g.
                // 400 by 300 gives 1.33.
                ImageInfo imageInfo = info.images.small.get(0);
                view.setAspectRatio(imageInfo.width*1.0f/imageInfo.height);
                holder.setImageUrl(R.id.sdv_avatar, info.images.small.get(0).image_url)
                        .setVisible(R.id.iv_video, false);
                // A single image hides the counter; otherwise it shows the extra count, e.g. 4
                // images give +3.
                if (info.images.small.size() == 1) {
                    holder.setVisible(R.id.tv_pic, false);
                } else {
                    holder.setVisible(R.id.tv_pic, true);
                    holder.setText(R.id.tv_pic, String.format(Locale.getDefault(), "+%d", info.images.small.size() - 1));
                }
            }else{
                // Video tiles are square and show the play icon in place of the image count.
                view.setAspectRatio(1f);
                holder.setImageUrl(R.id.sdv_avatar, info.video.cover).setVisible(R.id.iv_video, true).setVisible(R.id.tv_pic, false);;

            }


        }else {
            // Full card: the time is relative to now, and the comment and like counts fall back to
            // fixed labels when the count is 0 or less.
            holder.setText(R.id.tv_time, TimeFormat.formatRelative(info.create_time, System.currentTimeMillis()))
                    .setText(R.id.tv_comment, info.comment_count > 0 ? String.valueOf(info.comment_count) : "评论")
                    .setText(R.id.tv_like, info.like_count > 0 ? String.format("%s赞", info.like_count) : "赞")
                    .setImageUrl(R.id.sdv_avatar, info.user.avatar)
                    .setOnClickListener(R.id.tv_nickname)
                    .setOnClickListener(R.id.sdv_avatar)
                    .setOnClickListener(R.id.iv_like)
            ;

            if (showMenu) {
                holder.setVisible(R.id.tv_menu, true)
                        .setOnClickListener(R.id.tv_menu);
            } else {
                holder.setVisible(R.id.tv_menu, false);
            }

            if (showOffShelf) {
                holder.setVisible(R.id.tv_xiajia, true)
                        .setOnClickListener(R.id.tv_xiajia);
            } else {
                holder.setVisible(R.id.tv_xiajia, false);
            }

            GenderIconBinder.bindVipAndRole(mContext, holder.getView(R.id.iv_vip), (TextView) holder.getView(R.id.tv_role), info.user.role_id );

            // Red-packet moments show their income
            if (info.status == 2) {
                holder.setVisible(R.id.tv_total_reward, true);
                // reward_money is shown divided by 100 with two decimals, e.g. 1234 becomes 12.34.
                // Zero or less shows the fixed red-packet label instead.
                if (info.reward_money > 0) {
                    holder.setText(R.id.tv_total_reward, String.format("收入%s", String.format(Locale.getDefault(), "%.2f", info.reward_money / 100f)));
                } else {
                    holder.setText(R.id.tv_total_reward, "红包照片");
                }
            } else {
                holder.setVisible(R.id.tv_total_reward, false);
            }
            holder.setVisible(R.id.iv_red_packet, info.status==2);

            ((ToggleImageView) holder.getView(R.id.iv_like)).setState(info.like_status == 1, 2);


            // The content click is registered only when there is text. Empty or null content hides
            // the view.
            ContentTextView contentView = holder.getView(R.id.tv_content);
            if (TextUtils.isEmpty(info.content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(info.content);
                holder.setOnClickListener(R.id.tv_content);
            }

            // Each item type also sets the visibility of every media view it does not use, because
            // a recycled holder keeps whatever the previous row left.
            switch (info.getItemType()) {
                case 0:
                    if (info.audio != null && !TextUtils.isEmpty(info.audio.audio_url)) {
                        // The duration in milliseconds is rounded up to whole seconds, e.g. 1200
                        // gives 2.
                        holder.setText(R.id.tv_audio_duration, (int) Math.ceil(info.audio.duration / 1000.0) + "″");
                        View frame = holder.getView(R.id.frame_audio);
                        holder.setOnClickListener(R.id.frame_audio);
                        ViewGroup.LayoutParams layoutParams = frame.getLayoutParams();

                        // Audio bar width grows with duration, 30 s filling the maximum width
                        int w = (int) (info.audio.duration / (30 * 1000f) * (maxWidth));
                        // With maxWidth 600 and minWidth 150: 12000 ms gives 240, 3000 ms gives 60
                        // raised to 150, and 45000 ms gives 900 lowered to 600.
                        w = w < minWidth ? minWidth : w > maxWidth ? maxWidth : w;
                        layoutParams.width = w;
                        holder.setVisible(R.id.frame_audio, true);
                    } else {
                        holder.setVisible(R.id.frame_audio, false);
                    }
                    NineGridView imageView = holder.getView(R.id.miv_images);
                    // Subtracting the header count turns the layout position into the item's index
                    // in the data list, which the grid passes to its adapter.
                    imageView.bindAdapter(imageGridAdapter, holder.getLayoutPosition() - getHeaderLayoutCount());
                    imageView.setImagesData(info);
                    holder.setVisible(R.id.group_video, false)
                            .setVisible(R.id.feed_item_image, false)
                            .setVisible(R.id.miv_images, true)
                            .setOnClickListener(R.id.miv_images);

                    break;
                case 1:
                    holder
                            .setVisible(R.id.group_video, true)
                            .setVisible(R.id.frame_audio, false)
                            .setVisible(R.id.miv_images, false)
                            .setVisible(R.id.feed_item_image, true)

                            .setImageUrl(R.id.feed_item_image, info.video.cover)
                            .setOnClickListener(R.id.feed_item_image);

                    // Only feed 80000017 holders carry a VideoItemHolder in param1 to receive the
                    // video.
                    if(feedType == 80000017){
                        // Use the locally cached video file when it is already there
                        fileLink.path = FileHelper.getCacheDir(mContext) + info.video.video_url.substring(info.video.video_url.lastIndexOf("/") + 1, info.video.video_url.length());
                        // The cache file name is the part of video_url after its last slash, e.g.
                        // .../v/abc.mp4 becomes abc.mp4 in the cache dir. The path is cleared when
                        // that file is not available, so a path set by an earlier bind is not
                        // kept.
                        if (fileLink.isAvailable()) {
                            info.video.path = fileLink.path;
                        } else {
                            info.video.path = null;
                        }
                        ((VideoItemHolder) holder.param1).setVideo(info.video);
                    }
                    break;
            }

            // Extra fields that only the layout for feed 80000017 carries.
            switch (feedType) {
                case 80000017:
                    holder.setOnClickListener(R.id.group_like);
                    if (!TextUtils.isEmpty(info.user.area)) {
                        holder.setText(R.id.tv_area, info.user.area);
                    } else {
                        holder.setText(R.id.tv_area, "");
                    }
                    // live_status 0 picks the free text, dark text color and free background. 1
                    // picks the living text, and any other value the offline text. Every non-zero
                    // value uses white text and the offline background.
                    holder.setText(R.id.tv_call_state,
                            info.user.live.live_status == 0 ? R.string.call_state_free : info.user.live.live_status == 1 ? R.string.call_state_living : R.string.call_state_offline)
                            .setTextColor(R.id.tv_call_state, info.user.live.live_status == 0 ? Color.parseColor("#303030") : Color.WHITE)
                            .setBackgroundRes(R.id.tv_call_state, info.user.live.live_status == 0 ? R.drawable.btn_call_state_free : R.drawable.btn_call_state_offline)
                            .setOnClickListener(R.id.call_state);
                    break;
            }
        }
    }

    /**
     * Maps the feed type to a layout. Any type other than the two listed falls back to item_feed.
     */
    private int getLayoutRes(int feedType){
        switch (feedType){
            case 80000000:{
                return R.layout.item_feed_latest;
            }
            case 80000017:
                return R.layout.item_feed_recommand;
        }
        return R.layout.item_feed;
    }

}
