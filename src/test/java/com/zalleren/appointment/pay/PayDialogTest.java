/*
 * Drives a paid photo moment from its creation on the backend to its unlock through the pay
 * dialog, and checks the balances on both sides. openPaidMoment creates the moment for the owner,
 * but the last signed-in user is the one who views it, so callers must sign the payer in after the
 * owner. payDialog then picks up the dialog that the image click opened. In one test the money
 * arrives after the dialog has opened, and the confirm button must appear once the recharge screen
 * returns. In the other, only the local balance is raised, and the server is expected to refuse
 * the charge.
 */
package com.zalleren.appointment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.FeedRoutes;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.feed.views.MomentDetailActivity;
import com.zalleren.appointment.ui.widgets.moment.NineGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Unlocking a paid ("red-packet") photo moment from its detail screen through the pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    /**
     * Creates a moment for the owner, passing 2 and the price to addMoment. It reads the moment
     * back through the app's API as the current session user and requires pay to be 0, meaning
     * this viewer has not yet paid. It then clicks the first nine-grid image, which should open
     * the pay dialog.
     */
    private MomentDetailActivity openPaidMoment(UserInfo owner, long price) {
        String id = FeedRoutes.addMoment(Backend.get(), owner.user_id, "red packet " + price, 2, price,
                "http://127.0.0.1:8888/img/" + price + ".jpg").get("moment_id").getAsString();
        MomentInfo moment = ServiceLocator.getApiService().getMomentDetail(id).toBlocking().first().data.result;
        assertEquals("locked for the viewer", 0, moment.pay);
        MomentDetailActivity activity = Robolectric.buildActivity(MomentDetailActivity.class,
                new Intent().putExtra("moment", moment)).setup().get();
        // Idling lets the detail screen fill its image grid, so the grid has a first child to
        // click.
        AppTestSupport.idle();
        ((NineGridView) activity.findViewById(R.id.images)).getChildAt(0).performClick();
        return activity;
    }

    /**
     * Takes the last dialog Robolectric recorded and fails unless it is a PayDialog that is
     * showing. If some other dialog opened later, the test fails here.
     */
    private static Dialog payDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void lockedMomentIsUnlockedOnceTheBalanceSuffices() {
        UserInfo owner = AppTestSupport.signIn("13912000001", "owner1");
        UserInfo payer = AppTestSupport.signIn("13912000002", "payer1");
        MomentDetailActivity activity = openPaidMoment(owner, 500);
        Dialog dialog = payDialog();
        // A freshly signed-in payer has nothing to pay with, so the confirm button starts gone and
        // only recharge is offered.
        assertEquals(View.GONE, dialog.findViewById(R.id.pay_confirm).getVisibility());
        dialog.findViewById(R.id.pay_recharge).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());

        // The balance is raised on the server alone, and the recharge result comes back as
        // cancelled. The confirm button must still appear, so the dialog has to read the balance
        // anew rather than trust the result code.
        Backend.get().setBalance(payer.user_id, 800);
        shadowOf(activity).receiveResult(recharge, Activity.RESULT_CANCELED, null);
        AppTestSupport.idleUntil(() -> dialog.findViewById(R.id.pay_confirm).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.pay_confirm).performClick();
        AppTestSupport.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.get().hasPaid(payer.user_id, activity.getIntent().<MomentInfo>getParcelableExtra("moment").moment_id));
        // The payer's 800 minus the 500 price leaves 300. The owner started at 0 and receives the
        // full 500.
        assertEquals(300, Backend.get().user(payer.user_id).total_balance);
        assertEquals(500, Backend.get().user(owner.user_id).total_balance);
        assertEquals(1, ServiceLocator.getApiService().getMomentDetail(activity.getIntent()
                .<MomentInfo>getParcelableExtra("moment").moment_id).toBlocking().first().data.result.pay);
    }

    @Test
    public void serverRefusesAPaymentTheBalanceDoesNotCover() {
        UserInfo owner = AppTestSupport.signIn("13912000003", "owner2");
        UserInfo payer = AppTestSupport.signIn("13912000004", "payer2");
        // Only the local session copy claims 1000 while the server holds 0. The client therefore
        // offers confirm, but the server must reject the 600 charge and move no money.
        UserSession.getUser().total_balance = 1000;
        openPaidMoment(owner, 600);
        payDialog().findViewById(R.id.pay_confirm).performClick();
        AppTestSupport.idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Backend.get().user(payer.user_id).total_balance);
        assertEquals(0, Backend.get().user(owner.user_id).total_balance);
    }
}
