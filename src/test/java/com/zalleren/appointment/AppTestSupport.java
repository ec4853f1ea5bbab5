/*
 * Helpers the UI tests share for waiting and signing in. idleUntil is the one wait loop: it drains
 * main-looper tasks, checks a condition, then advances Robolectric's clock. idle and signIn build
 * on it, and signIn also calls the app's login service and edits the Backend's records directly.
 */
package com.zalleren.appointment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import com.caishi.astraealib.common.PasswordHasher;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.RegisterInfo;
import com.zalleren.appointment.model.entity.UserInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Shared steps of the job tests: let the app's main looper and the backend stand-in work, sign a user in. */
public final class AppTestSupport {
    private AppTestSupport() {}

    /**
     * Runs the main looper until the condition holds (the backend answers on OkHttp's threads). Tasks run one at
     * a time and the clock moves a frame between rounds, as on a device: a view that re-posts itself until its
     * scroller finishes (pull-to-refresh) would spin forever on a frozen clock.
     */
    public static boolean idleUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop runs at most 400 rounds of at least 10 ms each, so a condition that never holds
        // gives up after a few seconds and returns false. Callers wrap the call in assertTrue when
        // the condition must hold.
        for (int i = 0; i < 400; i++) {
            // Each round runs at most 200 tasks, so a looper that keeps refilling itself still
            // reaches the condition check and the clock step.
            for (int n = 0; n < 200 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            if (done.getAsBoolean()) return true;
            // 16 ms is one frame at 60 Hz. Without this step, delayed messages and animations
            // would never come due on the paused clock.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            try {
                // The real sleep gives OkHttp's threads time to deliver answers that post back to
                // the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it; the loop itself goes
                // on.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Lets queued main-thread work and answers in flight settle for about half a second. */
    public static void idle() {
        // The condition is wall time, so the loop ends once half a second has passed. The
        // 400-round cap is at least four seconds and is never reached first.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Registers a user with an SMS code and a nickname on the backend and makes it the app's session user. */
    public static UserInfo signIn(String mobile, String nickname) {
        // Waits until the app's start-up has given the session a credential.
        idleUntil(() -> UserSession.getUser().credential != null);
        idle(); // the start-up guest's own user info answer lands before the new user takes over
        // Asks the Backend for an SMS code so that lastCode can read it. toBlocking().first()
        // waits for the answer on this thread.
        ServiceLocator.getLoginService().getAuthCode(mobile, true).toBlocking().first();
        RegisterInfo register = new RegisterInfo();
        register.mobile = mobile;
        register.code = Backend.get().lastCode(mobile);
        // The password is the hash of secret1, which LoginActivityTest types in to log in again.
        register.pwd = PasswordHasher.hash("secret1");
        Messages.LOGIN_USER_OBJ registered = ServiceLocator.getLoginService().register(register).toBlocking().first();
        UserInfo user = registered.data;
        // The nickname is set on both the Backend's record and the returned object, so later reads
        // from either side agree.
        Backend.get().user(user.user_id).nickname = nickname;
        user.nickname = nickname;
        user.userType = 1003;
        UserSession.setUserAndPersist(user, false);
        // Returns the session's user once the session is no longer a guest; this can be a
        // different object from user.
        idleUntil(() -> !UserSession.isGuest());
        return UserSession.getUser();
    }
}
