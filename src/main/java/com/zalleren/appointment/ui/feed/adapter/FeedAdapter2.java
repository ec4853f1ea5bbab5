/*
 * Binds MomentInfo rows for a multi-type list: types 0 and 1 use item_moment, type 2 uses
 * item_ranking, and the base class inflates the layout by type. convert forwards to bind. bind
 * only wires the rank click for type 2. For the other types it fills video or audio-and-image
 * media, then the shared user, counter, label, content, area and reward views.
 * onCreateDefViewHolder puts a VideoItemHolder in param1 of type 1 holders, and onViewRecycled
 * routes through recycleHolder to stop its playback when the holder is recycled.
 */
package com.zalleren.appointment.ui.feed.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caishi.astraealib.adapter.BaseMultiItemQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.ImageLoader;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.model.entity.FileLink;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.ui.widgets.TagFlowLayout;
import com.zalleren.appointment.ui.widgets.ToggleImageView;
import com.zalleren.appointment.ui.widgets.moment.ImageGridAdapter;
import com.zalleren.appointment.ui.widgets.moment.NineGridView;
import com.zalleren.appointment.ui.widgets.text.ContentTextView;
import com.zalleren.appointment.video.VideoItemHolder;

import java.util.List;
import java.util.Locale;

public class FeedAdapter2 extends BaseMultiItemQuickAdapter<MomentInfo> {

    private Fragment fragment;


    /**
     * Read on every bind, so a change affects only rows bound afterwards. Rows already bound keep
     * their menu state until they are rebound.
     */
    private boolean showMenu;

    /**
     * A single FileLink shared by all type 1 binds. Its path is overwritten on each bind.
     */
    private FileLink fileLink = new FileLink();
    private ImageGridAdapter<ImageInfo> imageGridAdapter;
    /**
     * Attached to each holder as it is created, so replacing it later reaches only new holders.
     */
    public BaseViewHolder.ItemViewListener listener;

    @Override
    public void convert(BaseViewHolder helper, MomentInfo item, int position) {
        bind(helper, (MomentInfo) item, position);
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // Recycling goes through recycleHolder, so the same cleanup runs whether the framework or
        // a caller triggers it.
        recycleHolder(holder);
    }

    public FeedAdapter2(Fragment fragment, List<MomentInfo> list, ImageGridAdapter<ImageInfo> adapter, BaseViewHolder.ItemViewListener listener) {
        super(list);
        this.fragment = fragment;
        this.imageGridAdapter = adapter;
        this.listener = listener;
        // Types 0 and 1 share one layout. bind toggles group_video, frame_audio, images and
        // feed_item_image to switch between them.
        addItemType(0, R.layout.item_moment);
        addItemType(1, R.layout.item_moment);
        addItemType(2, R.layout.item_ranking);
    }


    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }


    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        if (viewType == 1) {
            // Every type 1 holder gets a VideoItemHolder, built from the fragment's activity, the
            // fragment and the item view.
            holder.param1 = new VideoItemHolder(fragment.getActivity(), fragment, holder.itemView);
        }
        holder.setListener(listener);
        return holder;
    }


    public void recycleHolder(BaseViewHolder holder) {
        // Runs the base recycling first, then stops video playback if this holder carries a
        // VideoItemHolder. Image and ranking holders have none and are left as they are.
        super.onViewRecycled(holder);
        if (holder.param1 != null && holder.param1 instanceof VideoItemHolder) {
            ((VideoItemHolder) holder.param1).stopPlayback();
        }
    }

    public void bind(final BaseViewHolder holder, final MomentInfo info, int position) {

        // Ranking rows only register the rank click, so all the moment fields below are skipped.
        if (info.getItemType() == 2) {
            holder.setOnClickListener(R.id.rank);
            return;
        }

        if (info.getItemType() == 1) {
            holder
                    .setVisible(R.id.group_video, true)
                    .setVisible(R.id.frame_audio, false)
                    .setVisible(R.id.images, false)
                    .setVisible(R.id.feed_item_image, true)
                    .setImageUrl(R.id.feed_item_image, info.video.cover);

            // Use the locally cached video file when it is already there
            fileLink.path = FileHelper.getCacheDir(mContext) + info.video.video_url.substring(info.video.video_url.lastIndexOf("/") + 1, info.video.video_url.length());
            // The cached file is the last path segment of video_url in the cache dir, e.g.
            // .../abc.mp4 maps to abc.mp4. When that file is missing the path is cleared, so a
            // path from an earlier bind is not reused.
            if (fileLink.isAvailable()) {
                info.video.path = fileLink.path;
            } else {
                info.video.path = null;
            }
            // Guarded because only holders created with view type 1 carry a VideoItemHolder.
            if (holder.param1 != null) {
                ((VideoItemHolder) holder.param1).setVideo(info.video);
            }
        } else {
            // Any type other than 1 and 2 is bound as an image moment with optional audio. The
            // audio label is the duration rounded up to seconds, e.g. 2500 ms shows 3.
            if (info.audio != null && !TextUtils.isEmpty(info.audio.audio_url)) {
                holder.setText(R.id.tv_audio_duration, (int) Math.ceil(info.audio.duration / 1000.0) + "″")
                        .setOnClickListener(R.id.frame_audio)
                        .setVisible(R.id.frame_audio, true);
            } else {
                holder.setVisible(R.id.frame_audio, false);
            }
            NineGridView imageView = holder.getView(R.id.images);
            // The layout position minus the header count gives the item's data index for the grid.
            imageView.bindAdapter(imageGridAdapter, holder.getLayoutPosition() - getHeaderLayoutCount());
            imageView.setImagesData(info);
            holder.setVisible(R.id.group_video, false)
                    .setVisible(R.id.feed_item_image, false)
                    .setVisible(R.id.images, true)
                    .setOnClickListener(R.id.images);
        }
        // Shared by both moment types. Counts of 0 or less fall back to fixed labels, appoint and
        // labels show only when the user has skills, and level shows only when role_id is above 0.
        holder.setText(R.id.tv_comment, info.comment_count > 0 ? String.valueOf(info.comment_count) : "评论")
                .setText(R.id.tv_like, info.like_count > 0 ? String.format("%s赞", info.like_count) : "赞")
                .setText(R.id.nickname, info.user.nickname)
                .setVisible(R.id.menu, showMenu)
                .setVisible(R.id.appoint, info.user.skills != null && info.user.skills.size() > 0)
                .setVisible(R.id.level, info.user.role_id > 0)
                .setText(R.id.level, info.user.level + "")
                .setImageUrl(R.id.avatar, ImageLoader.formatUrl(info.user.avatar))
                .setOnClickListener(R.id.nickname)
                .setOnClickListener(R.id.avatar)
                .setOnClickListener(R.id.appoint)
                .setOnClickListener(R.id.menu)
                .setOnClickListener(R.id.iv_like);

        TagFlowLayout labelsView = holder.getView(R.id.labels);
        if (info.user.skills != null && info.user.skills.size() > 0) {
            labelsView.setVisibility(View.VISIBLE);
            labelsView.setData(info.user.skills);
        } else {
            labelsView.setVisibility(View.GONE);
        }
        GenderIconBinder.bind((ImageView) holder.getView(R.id.gender), info.user.gender);

        ((ToggleImageView) holder.getView(R.id.iv_like)).setState(info.like_status == 1, 2);


        ContentTextView contentView = holder.getView(R.id.content);
        if (TextUtils.isEmpty(info.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(info.content);
            holder.setOnClickListener(R.id.content);
        }
        TextView areaView = holder.getView(R.id.area);
        if (TextUtils.isEmpty(info.user.area)) {
            areaView.setVisibility(View.GONE);
        } else {
            areaView.setVisibility(View.VISIBLE);
            areaView.setText(info.user.area);
        }

        // reward_money is divided by 100 with two decimals, e.g. 50 shows 0.50. The text is set
        // only for status 2, and the view is hidden for any other status.
        if (info.status == 2) {
            if (info.reward_money > 0) {
                holder.setText(R.id.total_reward, String.format("收入%s", String.format(Locale.getDefault(), "%.2f", info.reward_money / 100f)));
            } else {
                holder.setText(R.id.total_reward, "红包照片");
            }
        }
        holder.setVisible(R.id.total_reward, info.status == 2);

    }

}
