/*
 * Exercises the app's login and user services end to end against the Backend, without any screen.
 * setUp starts the Backend and initialises NetworkManager after writing the same host preferences
 * the app reads. The tests set AuthState, the static user id and credential the services send, by
 * hand, then check both the answers and the Backend's records. The class-level teardown resets
 * AuthState and stops the Backend.
 */
package com.zalleren.appointment.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.Backend;

import com.caishi.astraealib.AuthState;
import com.caishi.astraealib.common.NetworkUtils;
import com.caishi.astraealib.common.PasswordHasher;
import com.zalleren.appointment.model.entity.LoginInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.RegisterInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's services, set to host index 3 and computer IP 127.0.0.1, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    @Before
    public void setUp() {
        // Starting runs before each test; stopping runs once after all of them.
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(NetworkUtils.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(NetworkUtils.KEY_HOST_INDEX, 3).putString(NetworkUtils.KEY_COMPUTER_IP, "127.0.0.1").commit();
        // init runs after the preferences are committed, so they are already in place for it.
        NetworkManager.init(context);
    }

    @AfterClass
    public static void stopBackend() {
        // AuthState is static, so without this reset later test classes would send this class's
        // credential.
        AuthState.userId = AuthState.defaultUserId;
        AuthState.credential = null;
        Backend.stop();
    }

    @Test
    public void guestDeviceIsRegisteredAndReadBackWithItsCredential() {
        Messages.LOGIN_USER_OBJ device = ServiceLocator.getLoginService().registerDevice().toBlocking().first();
        assertNotNull(device.data);
        assertNotNull(device.data.user_id);
        assertNotNull(device.data.credential);
        // Registering a device creates a guest user on the Backend.
        assertTrue(Backend.get().user(device.data.user_id).guest);

        // Setting the static user id and credential makes the next service calls speak for this
        // device.
        AuthState.userId = device.data.user_id;
        AuthState.credential = device.data.credential;
        Messages.USER_OBJ info = ServiceLocator.getOtherService().getUserInfo().toBlocking().first();
        assertNotNull(info.data.result);
        assertEquals(device.data.user_id, info.data.result.user_id);

        // With a wrong credential the call still completes, answering code 10000 and no result
        // rather than failing.
        AuthState.credential = "not-a-credential";
        Messages.USER_OBJ refused = ServiceLocator.getOtherService().getUserInfo().toBlocking().first();
        assertEquals(10000, refused.code);
        assertNull(refused.data.result);
    }

    @Test
    public void userRegistersWithSmsCodeAndLogsInWithItsPassword() {
        LoginService login = ServiceLocator.getLoginService();
        String mobile = "13800138000";
        // data is Boolean.TRUE when the code was sent.
        assertEquals(Boolean.TRUE, login.getAuthCode(mobile, true).toBlocking().first().data);

        RegisterInfo register = new RegisterInfo();
        register.mobile = mobile;
        // The SMS code is read from the Backend's records.
        register.code = Backend.get().lastCode(mobile);
        register.pwd = PasswordHasher.hash("secret1");
        Messages.LOGIN_USER_OBJ registered = login.register(register).toBlocking().first();
        assertNotNull(registered.data);
        assertEquals(mobile, registered.data.mobile);
        // Registering uses up the code: lastCode returns null afterwards.
        assertNull(Backend.get().lastCode(mobile));

        Messages.LOGIN_USER_OBJ loggedIn = login.login(new LoginInfo(mobile, PasswordHasher.hash("secret1"))).toBlocking().first();
        assertNotNull(loggedIn.data);
        assertEquals(registered.data.user_id, loggedIn.data.user_id);
        assertNotNull(loggedIn.data.credential);
        // Each login issues a new credential, different from the one registration returned.
        assertNotEquals(registered.data.credential, loggedIn.data.credential);

        // A wrong password is answered with no data, a non-zero code and a message, not with an
        // error.
        Messages.LOGIN_USER_OBJ wrong = login.login(new LoginInfo(mobile, PasswordHasher.hash("secret2"))).toBlocking().first();
        assertNull(wrong.data);
        assertNotEquals(0, wrong.code);
        assertNotNull(wrong.message);
    }
}
