/*
 * Chat item template for VideoMessage content, shown as a cover image inside a bubble. newView
 * inflates the layout and keeps the image view in a holder on the tag. bindVideo sets the bubble
 * background by message direction and loads the cover. A click copies the message's video fields
 * into a VideoBean and opens VideoActivity with it. Long clicks do nothing, and the conversation
 * summary is a fixed label.
 */
package com.zalleren.appointment.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.video.VideoActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = VideoMessage.class)
public class VideoMessageProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        VideoMessage videoMessage = (VideoMessage)content;
        bindVideo(v,position,videoMessage,message);
    }

    public void bindVideo(View view, final int position, VideoMessage videoMessage, UIMessage message){
        // The holder comes from the tag that newView set.
        VideoViewHolder viewHolder = (VideoViewHolder) view.getTag();
        // Sent messages take the right-side bubble and received ones the left-side bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            view.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
        } else {
            view.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
        }

        // The cover string is parsed into a URI for the async image view. An empty cover leaves
        // the image view untouched.
        if (!TextUtils.isEmpty(videoMessage.cover)) {
            viewHolder.coverView.setResource(Uri.parse(videoMessage.cover));
        }
    }


    @Override
    public Spannable getContentSummary(MessageContent content) {
        return getVideoSummary((VideoMessage) content);
    }

    public Spannable getVideoSummary(VideoMessage videoMessage){
        return new SpannableString("[视频]");
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        onVideoClick(view,position,(VideoMessage) content,message);
    }

    public void onVideoClick(View view, int position,VideoMessage videoMessage, UIMessage message){
        // The bean is passed under the "video" extra key, the same key VideoPluginModule reads
        // when the gallery returns a picked video.
        Intent intent = new Intent(view.getContext(), VideoActivity.class);
        intent.putExtra("video", toVideoBean(videoMessage));
        view.getContext().startActivity(intent);
    }

    /**
     * Copies only duration, size, video URL and cover; every other VideoBean field keeps its
     * default value.
     */
    private static VideoBean toVideoBean(VideoMessage videoMessage) {
        VideoBean videoBean = new VideoBean();
        videoBean.duration = videoMessage.duration;
        videoBean.size = videoMessage.size;
        videoBean.video_url = videoMessage.video_url;
        videoBean.cover = videoMessage.cover;
        return videoBean;
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {
        onVideoLongClick(view,position,(VideoMessage) content,message);
    }

    public void onVideoLongClick(View view, int position,VideoMessage messageContent, UIMessage message){
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated with a null parent, so the XML root's layout params are not applied against the
        // list.
        View view = LayoutInflater.from(context).inflate(R.layout.msg_video,null);

        VideoViewHolder viewHolder = new VideoViewHolder();
        viewHolder.coverView = (AsyncImageView) view.findViewById(R.id.rc_img);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Holds the cover image view found once in newView.
     */
    class VideoViewHolder {
        public AsyncImageView coverView;
    }
}
