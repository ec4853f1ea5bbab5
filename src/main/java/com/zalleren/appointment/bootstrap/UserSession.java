/*
 * Keeps one process-wide user session: init builds a SessionState that loads the stored user,
 * copies its id and credential into AuthState and starts a login at once. Most static methods
 * delegate to that instance and throw IllegalStateException until init has run. A login uses
 * device registration when the user has no credential and a credential request otherwise; replies
 * update loginState, the stored user and AuthState, then run the pending callback and post
 * EventBus events. A SessionStateListener retries login on some network changes while not logged
 * in.
 */
package com.zalleren.appointment.bootstrap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.caishi.astraealib.AuthState;
import com.caishi.astraealib.common.ConnectionChecker;
import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.FileHelper;
import com.caishi.astraealib.common.JsonUtils;
import com.caishi.astraealib.common.SharedPrefs;
import com.caishi.astraealib.network.HttpCallback;
import com.umeng.analytics.MobclickAgent;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.zalleren.appointment.api.LoginService;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.controller.ResponseHandler;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.im.RongImHelper;
import com.zalleren.appointment.model.entity.AliStsToken;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.event.CodeMessage;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.model.event.UserLoginEvent;
import com.zalleren.appointment.model.repository.UserDao;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Subscription;

import java.util.HashMap;

public class UserSession {

    @SuppressLint("StaticFieldLeak")
    private static SessionState session = null;

    public static void init(Context context) {
        ConnectionChecker.init(context);
        // A second init call keeps the existing session, so the stored user is not reloaded and no
        // second network listener is added.
        if (session == null) session = new SessionState(context);
    }

    /**
     * Runs only when a current city is known: reports it as client_id with service type 0, adding
     * the location only when both coordinates are non-zero, ignores the reply, then sets one push
     * tag chosen by whether the user's role_id is above zero.
     */
    public static void registerPush(Context context) {
        if(!TextUtils.isEmpty(AppState.currentCity)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("client_id", AppState.currentCity);
            params.put("service_type", 0);
            if(AppState.latitude != 0 && AppState.longitude != 0) {
                params.put("latitude", AppState.latitude);
                params.put("longitude", AppState.longitude);
            }
            ServiceLocator.getOtherService().reportNotice(params)
                    .subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                @Override
                public void handle(Messages.BOOL_OBJ boolObjData, int code) {
                }
            });
            Tag tag;
            // The catch also covers getUser, which throws IllegalStateException before init; in
            // that case the tag is skipped although the report above has already been sent.
            try {
                tag = new Tag();
                tag.setName(getUser().role_id > 0 ? "网红" : "粉丝");
                PushManager.getInstance().setTag(context.getApplicationContext(), new Tag[]{tag}, "tag");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static UserInfo getUser() {
        ensureInitialized();
        return session.user;
    }

    public static void logout() {
        ensureInitialized();
        session.logout();
    }

    public static void setUser(UserInfo user) {
        ensureInitialized();
        session.setUser(user, false);
    }

    /**
     * Passes persist false just like setUser, so nothing is saved here; only the fetchUserInfo
     * flag differs.
     */
    public static void setUserAndPersist(UserInfo user, boolean fetchUserInfo) {
        ensureInitialized();
        session.setUserAndPersist(user, false, fetchUserInfo);
    }

    public static void updateUser(UserInfo user) {
        ensureInitialized();
        session.updateUser(user);
    }

    /**
     * Returns true when init has not run, instead of throwing like getUser.
     */
    public static boolean isGuest() {
        return session == null || session.user.isGuest();
    }


    /**
     * Answers true at once when a login is pending or done and AuthState reports authorization;
     * otherwise starts a login whose outcome reaches the callback, or gives false immediately when
     * offline.
     */
    public static void checkLogin(ResultCallback<Boolean> callback) {
        ensureInitialized();
        if (session.loginState != 0 && AuthState.isAuthorized()) callback.onResult(true);
        else session.loginWithCallback(callback);
    }

    public static void completeLogin() {
        ensureInitialized();
        session.completeLogin();
    }

    public static void initIm(Context context) {
        RongImHelper.connectWithStoredToken(context.getApplicationContext());
    }

    private static void ensureInitialized() {
        if (session == null) throw new IllegalStateException("method init is not called");
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Holds the current user and login progress; the request callbacks below update these fields
     * when replies arrive.
     */
    static class SessionState {
        final UserDao userRepository;
        final LoginService apiService;
        /**
         * Slot 0 holds the login or device-registration request, slot 1 the user-info fetch and
         * slot 2 the image-token fetch, which lets fetchUserInfo and refreshImageToken unsubscribe
         * their previous request.
         */
        final Subscription[] requests = new Subscription[5];
        final Context appContext;
        final ConnectionChecker.Listener stateListener;

        // 0: not logged in, 1: login request pending, 2: logged in
        int loginState = 0;
        UserInfo user;
        /**
         * Gets the result of the next login reply and is cleared after it runs; a later
         * loginWithCallback replaces it.
         */
        ResultCallback<Boolean> pendingCallback;

        SessionState(Context context) {
            appContext = context.getApplicationContext();
            stateListener = SessionStateListener.of(this);
            ConnectionChecker.addListener(stateListener);
            userRepository = UserDao.getInstance(context);
            // On the first run the stored user id is cleared before the flag is set, so that run
            // starts without a stored user id.
            if (!SharedPrefs.isInitialized(context)) {
                SharedPrefs.setUserId(context, null);
                SharedPrefs.setInitialized(context, true);
            }
            user = userRepository.getUser(SharedPrefs.getUserId(context, AuthState.defaultUserId));
            AuthState.userId = user.user_id;
            // An empty or missing stored credential leaves AuthState.credential as it was.
            if (user.credential != null && user.credential.length() > 0) {
                AuthState.credential = user.credential;
            }
            // apiService has to be assigned before the login call below, which uses it.
            apiService = ServiceLocator.getLoginService();
            loginWithCallback(null);
        }

        /**
         * Requests a fresh credential for a user that already has one. A non-null reply goes to
         * onCredentialUpdated; a null one resets loginState to 0 so the network listener can
         * retry. Either way the pending callback gets whether the reply was non-null and is then
         * cleared.
         */
        void login() {
            requests[0] = apiService.getLoginCredential()
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new ResponseHandler<Messages.LOGIN_BOOL_STR>() {
                        @Override
                        public void handle(Messages.LOGIN_BOOL_STR object, int message) {
                            super.handle(object, message);
                            final boolean accessible = object != null;
                            if(accessible) {
                                onCredentialUpdated(object.attached);
                            } else loginState = 0;
                            if(pendingCallback != null) {
                                pendingCallback.onResult(accessible);
                                pendingCallback = null;
                            }
                        }
                    });
            // Set after subscribing; onCredentialUpdated tests for this value to decide whether to
            // refresh the image token.
            loginState = 1;
        }

        /**
         * On success the user gets type 1002, its id is stored as the guest id, and it is
         * persisted. The pending callback gets whether registration succeeded.
         */
        void loginAnonymous() {
            requests[0] = apiService.registerDevice()
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new ResponseHandler<Messages.LOGIN_USER_OBJ>() {
                        @Override
                        public void handle(Messages.LOGIN_USER_OBJ object, int message) {
                            super.handle(object, message);
                            requests[0] = null;
                            final boolean valid = object != null && object.data != null;
                            if (valid) {
                                UserInfo userInfo = object.data;
                                // setUser with persist true saves this user, sets loginState to 2
                                // and, when isGuest reports true, also starts fetchUserInfo.
                                userInfo.userType = 1002;
                                SharedPrefs.setGuestUserId(appContext, userInfo.user_id);
                                setUser(userInfo, true);
                            } else {
                                loginState = 0;
                            }
                            if (pendingCallback != null) {
                                pendingCallback.onResult(valid);
                                pendingCallback = null;
                            }
                            pendingCallback = null;
                        }
                    });
            loginState = 1;
        }

        /**
         * With a credential the user requests a new one, without it the device is registered.
         * Offline, only a non-null callback is told false and no request is made.
         */
        void loginWithCallback(ResultCallback<Boolean> callback) {
            if (ConnectionChecker.isConnected()) {
                pendingCallback = callback;
                if (user.credential == null) {
                    loginAnonymous();
                } else {
                    login();
                }
            } else if (callback != null) {
                callback.onResult(false);
            }
        }

        /**
         * Reports the logout without using the reply, signs out of IM and analytics, then switches
         * to the stored guest user, or to the record under AuthState.defaultUserId when no guest
         * id is stored. loginState is left as it was.
         */
        void logout() {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user.user_id);
            ServiceLocator.getOtherService().reportLogout(params)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void handle(Messages.BOOL_OBJ boolObjData, int code) {
                        }
                    });
            RongImHelper.logout();
            MobclickAgent.onProfileSignOff();
            String credential = SharedPrefs.getGuestUserId(appContext);
            // With no guest id, the default record is loaded and its id and credential are written
            // to SharedPrefs and AuthState, as saveCredentials would.
            if (credential == null) {
                user = userRepository.getUser(credential = AuthState.defaultUserId);
                SharedPrefs.setUserId(appContext, credential);
                AuthState.userId = credential;
                AuthState.credential = user.credential;
            } else {
                user = userRepository.getUser(credential);
                saveCredentials(user.user_id, user.credential);
            }
            CrashReport.setUserId(user.user_id);
        }

        /**
         * Receives the credential from a successful login reply.
         */
        void onCredentialUpdated(String credential) {
            //update ali image server credential
            if (loginState == 1) refreshImageToken();
            // loginState is tested before this assignment, so the token refresh runs only on the
            // step from pending (1) to logged in (2), not on later credential updates.
            loginState = 2;
            //save credential
            if (credential != null && credential.length() > 0) {
                // Only a non-empty credential that differs from AuthState is stored, which skips a
                // repository write when the server repeats the same value.
                if (!TextUtils.equals(credential, AuthState.credential)) {
                    AuthState.credential = user.credential = credential;
                    userRepository.updateCredential(user.user_id, credential);
                }
            }
            //finish login setup for registered users
            if (!user.isGuest()) this.completeLogin();

            CrashReport.setUserId(user.user_id);
        }

        /**
         * Guest users skip the refresh. The token cached in img_token.json is reused until the
         * current time reaches its expire_time; a missing or unparsable file counts as expired. A
         * new fetch first unsubscribes the one in slot 2, maps the reply through TokenExtractor
         * and caches only a non-null token.
         */
        private void refreshImageToken() {
            if (!UserSession.isGuest()) {
                AliStsToken token = null;
                try {
                    String tokenStr = FileHelper.readText(appContext, "img_token.json");
                    token = JsonUtils.fromJson(tokenStr, AliStsToken.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (token == null || System.currentTimeMillis() >= token.expire_time) {
                    RxUtils.unsubscribe(requests[2]);
                    requests[2] = ServiceLocator.getOtherService()
                            .getAliToken()
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .map(TokenExtractor.getInstance())
                            .subscribe(new HttpCallback<AliStsToken>() {
                                @Override
                                public void handle(AliStsToken aliStsToken, int b) {
                                    if(aliStsToken != null) {
                                        FileHelper.writeText(appContext, "img_token.json", JsonUtils.toJson(aliStsToken));
                                    }
                                }
                            });
                }
            }
        }

        void setUser(UserInfo user, boolean persist) {
            setUserAndPersist(user, persist, true);
        }

        /**
         * Makes the user current and logged in, writes its id and credential to SharedPrefs and
         * AuthState, fetches full user info only for guests when fetchUserInfo is true, and saves
         * to the repository only when persist is true. For example, loginAnonymous reaches here
         * through setUser with persist and fetch both true.
         */
        void setUserAndPersist(UserInfo user, boolean persist, boolean fetchUserInfo) {
            this.user = user;
            loginState = 2;
            saveCredentials(user.user_id, user.credential);
            if (user.isGuest()) {
                if (fetchUserInfo)
                    fetchUserInfo();
            }

            if (persist) userRepository.saveUser(user);

            CrashReport.setUserId(user.user_id);
        }

        void saveCredentials(String userId, String credential) {
            SharedPrefs.setUserId(appContext, userId);
            AuthState.userId = userId;
            AuthState.credential = credential;
        }

        /**
         * Replaces any earlier user-info request. A reply with a nickname becomes the current user
         * with type 1003, is saved and is announced by UserLoginEvent; otherwise a CodeMessage is
         * posted: 0 when the result or nickname is missing, -1 with the server message when data
         * is missing, -1 alone when there is no reply.
         */
        void fetchUserInfo() {
            RxUtils.unsubscribe(requests[1]);
            requests[1] = ServiceLocator.getOtherService()
                    .getUserInfo()
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new HttpCallback<Messages.USER_OBJ>() {
                        @Override
                        public void handle(Messages.USER_OBJ userObj, int code) {
                            requests[1] = null;
                            if (userObj != null) {
                                if (userObj.data != null) {
                                    if (userObj.data.result != null && userObj.data.result.nickname != null) {
                                        userObj.data.result.userType = 1003;
                                        // Copied before user is replaced two lines below, so the
                                        // session keeps its current credential.
                                        userObj.data.result.credential = user.credential;
                                        userRepository.saveUser(userObj.data.result);
                                        user = userObj.data.result;
                                        EventBus.getInstance().post(new UserLoginEvent(userObj.data.result, true));
                                    } else {
                                        EventBus.getInstance().post(new CodeMessage(0));
                                    }
                                } else
                                    EventBus.getInstance().post(new CodeMessage(-1, userObj.message));
                            } else EventBus.getInstance().post(new CodeMessage(-1));
                        }
                    });
        }

        /**
         * Unlike setUser, leaves loginState, SharedPrefs and AuthState untouched and always saves
         * the user.
         */
        void updateUser(UserInfo user) {
            this.user = user;
            userRepository.saveUser(user);
        }

        /**
         * Sets loginState to 2, connects IM, registers push, signs in to analytics only when
         * userType is above 1002 (so a user typed 1002 by loginAnonymous is skipped and one typed
         * 1003 by fetchUserInfo is included), then posts LoginStatusEvent 10009.
         */
        void completeLogin() {
            loginState = 2;
            initIm(appContext);
            registerPush(appContext);
            if (user.userType > 1002)
                MobclickAgent.onProfileSignIn("" + user.userType, user.user_id);
            EventBus.getInstance().post(new LoginStatusEvent(10009));
        }

    }


}
