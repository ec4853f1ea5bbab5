/*
 * Test-side actions on the app. Some search the view tree for text or send a synthetic tap through
 * a RecyclerView. Others drive the app's services for set-ups: offering a skill, booking it,
 * buying a moment or switching the session user. The service helpers call ServiceLocator and block
 * on the answer, and they change the Backend's data directly where a user would need an operator's
 * approval or a top-up.
 */
package com.zalleren.appointment;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import backend.Backend;

import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.PayInfo;
import com.zalleren.appointment.model.entity.UserInfo;

/** What a user does on a screen: reads shown text, taps a list row (lists whose clicks come from a touch listener), switches account. */
public final class ScreenDriver {
    private ScreenDriver() {}

    /** True when a shown TextView under root contains the text. */
    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The first shown TextView under root whose text contains the text, or null. */
    public static TextView find(View root, String text) {
        // A null or non-visible view ends the search of its whole subtree, so text in hidden
        // containers never counts.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        // contains matches part of the text, so searching for an empty string returns the first
        // visible TextView.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            // Children are searched in order and depth first, so the first match in layout order
            // wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the centre of target (a row of list or a view inside one) with a down and an up event. */
    public static void tap(RecyclerView list, View target) {
        Rect r = new Rect();
        // getDrawingRect gives target's bounds in its own coordinates.
        // offsetDescendantRectToMyCoords moves them into the list's coordinates, where
        // dispatchTouchEvent reads x and y. target must be a descendant of list, or that call
        // throws.
        target.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(target, r);
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and are 20 ms apart, which keeps the gesture a short tap
        // rather than a long press.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // Obtained events come from a pool and are returned to it once dispatched.
        down.recycle();
        up.recycle();
        // Gives whatever the tap started, such as a new screen or a service call, half a second to
        // settle.
        AppTestSupport.idle();
    }

    /** The session user applies for the first skill of the list through the app's service and the operator passes it; its id. */
    public static String offerSkill() {
        // Always picks the first skill the Backend lists.
        String skill = Backend.get().skills().get(0).id;
        HashMap<String, String> params = new HashMap<>();
        params.put("skill", skill);
        params.put("accountDesc", "十年经验");
        ServiceLocator.getOtherService().applySkill(params).toBlocking().first();
        // Approval is done on the Backend directly rather than through the app.
        Backend.get().approveSkill(UserSession.getUser().user_id, skill);
        return skill;
    }

    /** The session user books one hour of the provider's skill through the app's service, paying from a balance set for it; the order id. */
    public static String book(UserInfo provider, String skill) {
        Backend.Skill type = null;
        // The loop has no break, so the last match is kept. skill must be an id the Backend lists;
        // otherwise type stays null and reading its price throws.
        for (Backend.Skill k : Backend.get().skills()) if (k.id.equals(skill)) type = k;
        // Tops the payer's balance up by exactly the skill's price, so the order can be paid
        // whatever the balance was. For example, 50 plus a price of 30 gives 80.
        Backend.get().setBalance(UserSession.getUser().user_id, Backend.get().user(UserSession.getUser().user_id).total_balance + type.price);
        HashMap<String, String> order = new HashMap<>();
        order.put("desUserId", provider.user_id);
        order.put("typeId", skill);
        order.put("remark", "");
        order.put("records", "1");
        // Start is one hour after now in epoch milliseconds. records is 1 and totalCost is one
        // price.
        order.put("startDate", String.valueOf(System.currentTimeMillis() + 3600 * 1000L));
        order.put("totalCost", String.valueOf(type.price));
        // The created order's id comes back as data.result and is cast to String.
        return (String) ServiceLocator.getOtherService().createOrder(order).toBlocking().first().data.result;
    }

    /** The session user buys a paid moment through the app's service, paying from a balance set for it. */
    public static void buy(String momentId, String authorId, long price) {
        String me = UserSession.getUser().user_id;
        // Same top-up as in book: the balance grows by exactly the moment's price.
        Backend.get().setBalance(me, Backend.get().user(me).total_balance + price);
        PayInfo pay = new PayInfo();
        pay.pay_style = PayInfo.STYLE_MOMENT;
        pay.pay_type = PayInfo.TYPE_BEAN;
        pay.total_fee = price;
        pay.user_id = me;
        pay.des_user_id = authorId;
        pay.moment_id = momentId;
        ServiceLocator.getOtherService().submitVirtualPay(pay).toBlocking().first();
    }

    /** Makes an already registered user the session user again (as logging in on the device would). */
    public static void use(UserInfo user) {
        UserSession.setUserAndPersist(user, false);
        // Waits until the session reports this user's id. Comparing ids rather than objects still
        // works if the session holds a copy.
        AppTestSupport.idleUntil(() -> user.user_id.equals(UserSession.getUser().user_id));
    }
}
