/*
 * Drives the detail screen of one moment. Each public call builds a request from the current
 * moment and the session user, sends it through a ServiceLocator service, and reports the outcome
 * to the CommentView. The moment field is the shared state. It comes from the constructor or, when
 * that is null, from a fetch keyed by the view's input text; callbacks then read it and change its
 * counters in place. refresh() nulls the view and context and cancels every slot, so it has to be
 * the final call.
 */
package com.zalleren.appointment.ui.feed.moment;

import android.content.Context;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ApiService2;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.CommentInfo;
import com.zalleren.appointment.model.entity.DelCommentBean;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.PayInfo;
import com.zalleren.appointment.model.entity.SendCommentInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.pay.PayHelper;
import com.zalleren.appointment.ui.feed.contract.CommentContract;

import rx.Observable;
import rx.Subscription;

import java.util.HashMap;

/**
 * Presenter for one moment's detail screen. Each request kind owns a fixed slot in subscriptions:
 * 0 comments, 1 like toggle, 2 loading the moment or refresh after payment, 3 sending a comment, 4 like users, 5
 * deleting a comment, 6 red packet payment, 7 like users page. A new request unsubscribes its
 * slot's previous one first, so at most one request of each kind is tracked.
 */
public class MomentDetailPresenterImpl implements CommentContract.CommentPresenter {

    private CommentContract.CommentView view;
    private Context context;
    /**
     * Eight entries, indexed as in the class comment. They start null and are passed to
     * RxUtils.unsubscribe before a slot is reused, and to unsubscribeAll on teardown.
     */
    private final Subscription[] subscriptions;
    private final PayHelper payHelper;
    /**
     * Stays null until loadMoment succeeds when the constructor got none. Most methods dereference
     * it, so they need it set first.
     */
    private MomentInfo moment;

    public MomentDetailPresenterImpl(Context context, CommentContract.CommentView view, MomentInfo info) {
        this.context = context;
        this.view = view;
        // Registers this presenter with the view before any request is made, because every
        // callback reports back through the same view.
        this.view.onResult(this);
        subscriptions = new Subscription[8];
        moment = info;
        payHelper = new PayHelper(context);
        // With no moment supplied, the view's input text serves as the moment id to fetch.
        if (null == info) {
            loadMoment(view.getInputText());
        }
    }


    /**
     * On success the result becomes the current moment, goes to the view, and the input is
     * cleared. A null envelope is reported as a network error, and a missing data or result as a
     * server error.
     */
    private void loadMoment(String momentId) {
        subscriptions[2] = ServiceLocator.getApiService()
                .getMomentDetail(momentId).compose(RxUtils.ioScheduler())
                .subscribe(new HttpCallback<Messages.MOMENT_OBJ>() {
                    @Override
                    public void onResult(Messages.MOMENT_OBJ value, int error) {
                        if (null != value) {
                            if (null != value.data && null != value.data.result) {
                                moment = value.data.result;
                                view.updateMoment(value.data.result);
                                view.clearInput();
                            } else {
                                view.showToast(context.getString(R.string.server_error_msg));
                            }
                        } else {
                            view.showToast(context.getString(R.string.network_error_msg));
                        }
                    }
                });
    }

    @Override
    public void sendComment(final String content, final String toUserId, final String toUserName) {
        view.showProgress(true, "正在发送...");
        SendCommentInfo info = new SendCommentInfo();
        info.content = content;
        info.des_user_id = toUserId;

        info.moment_id = moment.moment_id;
        // moment_type is 1 only when status equals 1; any other status, e.g. 0 or 2, maps to 2.
        info.moment_type = moment.status != 1 ? 2 : 1;
        RxUtils.unsubscribe(subscriptions[3]);
        subscriptions[3] = ServiceLocator.getOtherService()
                .postComment(info).compose(RxUtils.mainScheduler())
                .subscribe(new HttpCallback<Messages.COMMENT_OBJ>() {
                    @Override
                    public void onResult(Messages.COMMENT_OBJ value, int error) {
                        view.showProgress(false, "");
                        if (null != value) {
                            if (null != value.data) {
                                if (null != value.data.result) {
                                    // The local comment count rises by one only when the server
                                    // returns a comment object.
                                    moment.comment_count++;
                                    UserInfo currentUser = UserSession.getUser();
                                    value.data.result.nickname = currentUser.nickname;
                                    value.data.result.user_id = currentUser.user_id;
                                    value.data.result.content = content;
                                    value.data.result.role_id = currentUser.role_id;
                                    value.data.result.gender = currentUser.gender;
                                    value.data.result.avatar = currentUser.avatar;
                                    value.data.result.des_user_id = toUserId;
                                    value.data.result.des_nickname = toUserName;
                                    // Uses the device clock in milliseconds, not a server
                                    // timestamp.
                                    value.data.result.create_time = System.currentTimeMillis();
                                    view.addComment(value.data.result);
                                    view.showToast("发送成功");
                                } else {
                                    // A present data block without a result shows the server's own
                                    // message text.
                                    view.showToast(value.message);
                                }
                            } else {
                                view.showToast(value.message);
                            }
                        } else {
                            // Here a null envelope counts as a server error, whereas loadMoment
                            // reports it as a network error.
                            view.showToast(context.getString(R.string.server_error_msg));
                        }
                    }
                });

    }

    @Override
    public void toggleLike(final boolean liked) {
        //liked 为 true 时取消点赞
        view.showProgress(true, "请稍后...");
        RxUtils.unsubscribe(subscriptions[1]);
        ApiService2 apiService1 = ServiceLocator.getOtherService();
        HashMap<String, String> map = new HashMap<>();
        map.put("moment_id", moment.moment_id);
        map.put("user_id", UserSession.getUser().user_id);
        map.put("des_user_id", moment.user_id);
        // Both endpoints take the same map of moment id, acting user and moment author. Only the
        // chosen endpoint differs.
        Observable obs = (liked ? apiService1.unlikeMoment(map) : apiService1.likeMoment(map));
        subscriptions[1] = obs
                .compose(RxUtils.ioScheduler())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ value, int error) {
                        view.showProgress(false, "");
                        if (value != null && value.data != null && value.data.result != null) {
                            if (value.data.result) {
                                // After a confirmed change, unliking sets like_status to 0 and
                                // lowers like_count by one, while liking sets 1 and raises it. For
                                // example, a count of 5 with liked true becomes 4, and the view
                                // gets the new status.
                                moment.like_status = (liked ? 0 : 1);
                                moment.like_count = moment.like_count + (liked ? -1 : 1);
                                view.updateLikeUsers(moment.like_status);
                                view.showToast("点赞成功");
                            } else {
                                view.showToast("点赞失败");
                            }
                        } else {
                            // Without a usable result, error code 104 maps to the server error
                            // message and every other code to the network error message.
                            switch (error) {
                                case 104:
                                    view.showToast(context.getString(R.string.server_error_msg));
                                    break;
                                default:
                                    view.showToast(context.getString(R.string.network_error_msg));

                                    break;
                            }
                        }
                    }
                });
    }

    @Override
    public void payRedPacket() {
        view.showProgress(true, "正在支付...");
        RxUtils.unsubscribe(subscriptions[6]);
        PayInfo info = new PayInfo();
        info.content = context.getString(R.string.desc_red_packet);
        // The author id comes from moment.user here, whereas toggleLike reads moment.user_id.
        info.des_user_id = moment.user.user_id;
        info.user_id = UserSession.getUser().user_id;
        info.moment_id = moment.moment_id;
        info.pay_style = 1;
        info.pay_type = 3;
        info.total_fee = moment.price;
        subscriptions[6] = ServiceLocator.getOtherService().submitVirtualPay(info)
                .compose(RxUtils.mainScheduler()).subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ value, int error) {
                        // A false or missing result shows the server's message, and a null
                        // envelope shows the network error; both paths close the progress first.
                        if (null != value) {
                            if (null != value.data && value.data.result != null && value.data.result) {
                                //刷新数据
                                refreshMoment();
                            } else {
                                //支付失败
                                view.showProgress(false, "");
                                view.showToast(value.message);
                            }
                        } else {
                            view.showProgress(false, "");
                            view.showToast(context.getString(R.string.network_error_msg));
                        }
                    }
                });
    }

    /**
     * Reloads the moment by id and closes the progress that payRedPacket left open. On success the
     * fetched moment goes to view.setMoment and input is disabled. The moment field here is not
     * replaced, so later calls still use the earlier object.
     */
    public void refreshMoment() {
        RxUtils.unsubscribe(subscriptions[2]);
        subscriptions[2] = ServiceLocator.getApiService().getMomentDetail(moment.moment_id)
                .compose(RxUtils.mainScheduler())
                .subscribe(new HttpCallback<Messages.MOMENT_OBJ>() {
                    @Override
                    public void onResult(Messages.MOMENT_OBJ value, int error) {
                        view.showProgress(false, "");
                        if (null != value) {
                            if (null != value.data && null != value.data.result) {
                                view.showToast("支付成功");
                                view.setMoment(value.data.result);
                                view.setInputEnabled(false);
                            } else {
                                view.showToast(value.message);
                            }
                        } else {
                            view.showToast(context.getString(R.string.network_error_msg));
                        }
                    }
                });
    }


    @Override
    public void loadLikeUsers() {
        RxUtils.unsubscribe(subscriptions[4]);
        subscriptions[4] = ServiceLocator.getApiService().getMomentLikeUsers(-1, moment.moment_id, "DOWN", 0)
                .compose(RxUtils.ioScheduler())
                .subscribe(new HttpCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ value, int error) {
                        if (null != value && null != value.data && null != value.data.result) {
                            if (value.data.result.size() > 0) {
                                view.setLikeUsers(value.data.result);
                            }
                        } else {
                            view.showToast(context.getString(R.string.get_like_list_error));
                        }
                    }
                });
    }

    @Override
    public void loadLikeUsersPage() {
        RxUtils.unsubscribe(subscriptions[7]);
        // Calls getMomentPayUsers with the same -1 and DOWN arguments and hands a non-empty list
        // to setPayedUsers. Any failure or empty result is ignored without feedback.
        subscriptions[7] = ServiceLocator.getApiService().getMomentPayUsers(-1, moment.moment_id, "DOWN", 0)
                .compose(RxUtils.ioScheduler())
                .subscribe(new HttpCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ value, int error) {

                        if (null != value&&null!=value.data&&null!=value.data.result&&value.data.result.size()>0) {
                            view.setPayedUsers(value.data.result);
                        }

                    }
                });
    }


    @Override
    public void loadComments(final boolean isDown) {
        RxUtils.unsubscribe(subscriptions[0]);
        // getComment() is read before the request is built, so paging needs the view to hold at
        // least one comment. For example, a pull-down sends -1 and DOWN, while load-more sends
        // that comment's target_time and UP.
        long targetTime = isDown ? -1 : view.getComment().target_time;
        subscriptions[0] = ServiceLocator.getApiService()
                .getComments(targetTime, moment.moment_id, isDown ? "DOWN" : "UP", 0).compose(RxUtils.ioScheduler())
                .subscribe(new HttpCallback<Messages.COMMENTS_OBJ>() {
                    @Override
                    public void onResult(Messages.COMMENTS_OBJ value, int error) {
                        if (null != value && null != value.data && null != value.data.result) {
                            // Load-more is enabled only for a successful pull-down, before the
                            // list is appended.
                            if (isDown) {
                                view.setLoadMoreEnabled(true);
                            }
                            if (value.data.result.size() > 0) {
                                view.appendComments(isDown, value.data.result);
                            } else {
                                view.showEmpty(isDown);
                            }
                        } else {
                            // Error code 100 is handled as an empty page plus a toast, code 103 as
                            // a network failure, and any other code as a server failure. The
                            // isDown flag tells the view which end failed.
                            switch (error) {
                                case 100: {
                                    view.showToast(context.getString(R.string.no_more_comments));
                                    view.showEmpty(isDown);
                                    break;
                                }
                                case 103: {
                                    view.showFailure(isDown, context.getString(R.string.network_error_msg));
                                    break;
                                }
                                default: {
                                    view.showFailure(isDown, context.getString(R.string.server_error_msg));
                                    break;
                                }
                            }

                        }
                    }
                });
    }

    @Override
    public void deleteComment(final CommentInfo info) {
        view.showProgress(true, "正在删除...");
        RxUtils.unsubscribe(subscriptions[5]);
        DelCommentBean bean = new DelCommentBean();
        bean.comment_id = info.comment_id;
        bean.des_user_id = info.user_id;
        bean.moment_id = moment.moment_id;
        bean.user_id = UserSession.getUser().user_id;

        subscriptions[5] = ServiceLocator.getOtherService().deleteComment(bean)
                .compose(RxUtils.mainScheduler())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ value, int error) {
                        view.showProgress(false, "");
                        if (null != value) {
                            if (null != value.data && null != value.data.result && value.data.result) {
                                view.showToast("删除成功");
                                moment.comment_count--;
                                view.removeComment(info);
                            } else {
                                view.showToast("删除失败");
                            }
                        } else {
                            // A null envelope is reported as a server error.
                            view.showToast(context.getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    @Override
    public void refresh() {
        view = null;
        context = null;
        payHelper.release();
        RxUtils.unsubscribeAll(subscriptions);
    }
}
