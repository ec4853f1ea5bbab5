/*
 * Runs phone registration, plus a second flow selected by registStyle 1 that uses renewAuth and
 * reports a change. showRegisterError asks for a verification code and, once it is sent, calls
 * view.submitRegister; showRegisterSuccess then sends the mobile, the code and the hashed
 * password. A successful reply is followed by a getUserInfo request whose answer decides the next
 * step: a user that already has a nickname completes login; otherwise the registration result is
 * stored and registerInfo goes back to the view. The presenter registers with BusProvider when
 * created and unregisters in refresh, which also cancels requests.
 */
package com.zalleren.appointment.authentication.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.caishi.astraealib.AuthStore;
import com.caishi.astraealib.common.BusProvider;
import com.caishi.astraealib.common.PasswordHasher;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.contract.RegisterContract;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.ApiSubscriber;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.RegisterInfo;
import com.zalleren.appointment.model.repository.UserDao;

import rx.Subscription;

public class RegisterPresenter implements RegisterContract.View2 {

    private RegisterContract.Presenter view;
    private final Context context;
    /**
     * Set by showRegisterSuccess and passed to onRegisterInfo when the fetched user has no
     * nickname.
     */
    private RegisterInfo registerInfo;
    private final rx.subscriptions.CompositeSubscription subscriptions;


    public RegisterPresenter(Context context,
                              RegisterContract.Presenter view) {
        this.view = view;
        this.context = context;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        view.onResult(this);
        // Paired with the unregister in refresh; only refresh undoes this registration.
        BusProvider.get().register(this);
    }

    @Override
    public void showRegisterSuccess(final String mobile, String password, String verCode, final int registStyle) {
        if(TextUtils.isEmpty(mobile)){
            view.showToastWithDuration("请输入手机号",0);
        }else if(TextUtils.isEmpty(verCode)){
            view.showToastWithDuration("请输入验证码",0);
        }else{
            // Password length counts characters: "12345" is rejected and "123456" passes; this
            // check runs only after both number and code are present.
            if(TextUtils.isEmpty(password)||password.length()<6){
                view.showToastWithDuration("请至少输入6位密码",0);
                return;
            }
            registerInfo = new RegisterInfo();
            registerInfo.code = verCode;
            registerInfo.mobile = mobile;
            registerInfo.pwd = PasswordHasher.hash(password);
            subscriptions.clear();
            rx.Observable requ;
            // registStyle 1 selects renewAuth; any other value, including 0, sends register.
            switch (registStyle){
                case 1:
                    requ = ServiceLocator.getLoginService().renewAuth(registerInfo);
                    break;
                default:
                    requ =  ServiceLocator.getLoginService().register(registerInfo);
                    break;
            }
            Subscription s = requ
                    .compose(RxUtils.applyIoSchedulers())
                    .subscribe(new ApiSubscriber<Messages.LOGIN_USER_OBJ>() {
                        @Override
                        public void onResult(final Messages.LOGIN_USER_OBJ result, int error) {
                            super.onResult(result, error);
                            if (result != null && result.data != null) {
                                // Avatar and nickname are cleared on the returned user in both
                                // styles; only the register style sets userType 1002.
                                result.data.avatar = null;
                                result.data.nickname = null;
                                if(registStyle == 1){
                                    view.showToastWithDuration("修改成功", 0);
                                }else {
                                    result.data.userType = 1002;
                                }
                               // The id and credential are stored on AuthStore before getUserInfo
                               // is requested.
                               AuthStore.userId = result.data.user_id;
                                AuthStore.credential = result.data.credential;
                                Subscription s = ServiceLocator.getOtherService().getUserInfo().compose(RxUtils.applySchedulers()).subscribe(new HttpCallback<Messages.USER_OBJ>() {
                                    @Override
                                    public void onResult(Messages.USER_OBJ userResult, int error) {
                                        if (userResult != null) {
                                            // A nickname on the fetched user decides the branch;
                                            // that user is stored with userType 1003 and given the
                                            // credential from the register reply.
                                            if (userResult.data != null && userResult.data.result != null && userResult.data.result.nickname != null) {

                                                userResult.data.result.userType = 1003;
                                                userResult.data.result.credential = result.data.credential;
                                                UserDao.getInstance(context).saveUser(userResult.data.result);
                                                UserSession.setUserAndPersist(userResult.data.result, false);
                                                view.onRegisterStatus(false);
                                                UserSession.completeLogin();
                                                view.onRegisterCancel();
                                            } else {
                                                view.onRegisterStatus(false);
                                                // Without a nickname, the register reply's user is
                                                // persisted instead and registerInfo goes to the
                                                // view; login is not completed here.
                                                UserSession.setUserAndPersist(result.data, false);
                                                view.onRegisterInfo(registerInfo);
                                            }
                                        } else {
                                            view.onRegisterStatus(false);
                                            view.showToastWithDuration("请求用户信息失败，网络异常", 1);
                                        }
                                    }
                                });

                                // The nested request joins the same composite, so refresh or the
                                // next request cancels it too.
                                subscriptions.add(s);

                            } else {
                                view.onRegisterStatus(false);
                                view.showToastWithDuration(result == null ? context.getString(R.string.server_error_msg) : result.message, 1);
                            }
                        }
                    });
            subscriptions.add(s);
        }

    }

    @Override
    public void showRegisterError(String mobile , int regisStyle) {
        view.onRegisterStatus(true);
        subscriptions.clear();
        // The second argument is true only for regisStyle 0.
        Subscription s = ServiceLocator.getLoginService().getAuthCode(mobile, regisStyle == 0)
                .compose(RxUtils.applySchedulers())
                .subscribe(new ApiSubscriber<Messages.LOGIN_BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.LOGIN_BOOL_OBJ result, int error) {
                        super.onResult(result, error);
                        view.onRegisterStatus(false);
                        // data is a Boolean here: true means the code was sent and submitRegister
                        // is called; false shows the generic send-failure toast.
                        if (result != null&& result.data != null) {
                                if(result.data){
                                    view.showToastWithDuration("发送成功,请等待接收", 0);
                                    view.submitRegister();
                                }else {
                                    view.showToastWithDuration("发送失败", 0);
                                }

                        } else {
                            view.showToastWithDuration(result == null ? context.getString(R.string.server_error_msg) : result.message, 1);
                        }
                    }
                });
        subscriptions.add(s);
    }


    @Override
    public void refresh() {
        subscriptions.clear();
        view = null;
        BusProvider.get().unregister(this);
    }
}
