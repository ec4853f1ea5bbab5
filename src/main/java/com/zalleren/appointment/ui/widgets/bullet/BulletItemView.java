/*
 * Builds one floating bullet row from the bullet layout, showing a user's avatar, a gift image, a
 * nickname and a gift description. It also turns touches on the row into drag distances and a tap
 * action. Each vertical move reports the raw-Y change since the previous event to the
 * DragListener. A release within 200 ms of the press opens UserFeedActivity with the bound user's
 * fields. Taps only do something after bind has been given a non-null BulletInfo.
 */
package com.zalleren.appointment.ui.widgets.bullet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.BulletInfo;
import com.zalleren.appointment.ui.homepage.UserFeedActivity;

import java.util.Locale;

public class BulletItemView {
    /**
     * Receives the vertical movement in pixels for one ACTION_MOVE; raw Y grows downward, so a
     * positive value means the finger moved down.
     */
    interface DragListener {
        void onDrag(int distance);
    }

    private final View rootView;
    private final TextView nickname;
    private final TextView desc;
    private final SimpleDraweeView avatar;
    private final SimpleDraweeView gift;
    final DragListener listener;
    private BulletInfo info;

    BulletItemView(LayoutInflater inflater, DragListener listener) {

        Logger.log(getClass(), "new BulletItemView");

        this.listener = listener;
        // Inflated with no parent, so its size comes from whichever container adds it later.
        rootView = inflater.inflate(R.layout.bullet, null);
        nickname = (TextView) rootView.findViewById(R.id.nickname);
        desc = (TextView) rootView.findViewById(R.id.desc);
        avatar = (SimpleDraweeView) rootView.findViewById(R.id.avatar);
        gift = (SimpleDraweeView) rootView.findViewById(R.id.gift);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Press time and position go into instance fields so the later move and up
                        // events of the same gesture can compare against them.
                        downTime = System.currentTimeMillis();
                        lastRawY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        int curRawY = (int) event.getRawY();
                        // The distance is measured from the previous event, not from the press: a
                        // press at 400 followed by moves to 410 and 425 reports 10, then 15.
                        BulletItemView.this.listener.onDrag(curRawY - lastRawY);
                        lastRawY = curRawY;
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                        // a short press opens the sender's page
                        if (System.currentTimeMillis() - downTime < 200) {
                            openDetail(v);
                        }
                        break;
                }
                // Consuming every event, including the press, is what makes the move and up events
                // of the gesture arrive here.
                return true;
            }
        });
    }

    /**
     * Raw Y of the last handled event, updated on press and on every move.
     */
    int lastRawY;

    long downTime;


    public void bind(BulletInfo info) {
        this.info = info;
        // With null, the views keep their old images and text; only info is cleared, which makes
        // openDetail do nothing.
        if (info != null) {
            // The avatar path goes through resolveUrl, while the gift's hrefTip is handed to the
            // loader as is.
            ImageLoader.load(avatar, ImageLoader.resolveUrl(this.info.attach.desUser.avatar));
            ImageLoader.load(gift, this.info.attach.gift.hrefTip);
            nickname.setText(this.info.attach.desUser.nickname);
            // The gift price fills the integer slot and the gift name the string slot of the
            // format.
            desc.setText(String.format(Locale.getDefault(), "一个价值%d豆的%s", this.info.attach.gift.price,
                    this.info.attach.gift.gift));
        }
    }

    public View getView() {
        return rootView;
    }

    private void openDetail(View view) {
        if (info != null) {
            Intent intent = new Intent(view.getContext(), UserFeedActivity.class);
            intent.putExtra("nickname", info.attach.desUser.nickname);
            intent.putExtra("avatar", info.attach.desUser.avatar);
            intent.putExtra("role_id", info.attach.desUser.role_id);
            intent.putExtra("banner", info.attach.desUser.banner);
            intent.putExtra("user_no", info.attach.desUser.user_no);
            intent.putExtra("user_id", info.attach.desUser.user_id);
            // page_id is 80000005 when the bullet's user is the logged-in user from UserSession,
            // otherwise 80000004.
            intent.putExtra("page_id",
                    TextUtils.equals(info.attach.desUser.user_id, UserSession.getUser().user_id) ? 80000005 : 80000004);

            view.getContext().startActivity(intent);
        }
    }

}
