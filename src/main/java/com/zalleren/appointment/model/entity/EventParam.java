package com.zalleren.appointment.model.entity;

/**
 * @description 定义事件参数常量
 **/

public interface EventParam {



    /**
     * Codes are grouped by page in thousands: 1xxx hot page, 2xxx discovery, 3xxx mine, 4xxx
     * personal page, 5xxx messages. A new code must stay inside its block and not reuse a value.
     */
    int MAIN_FTAB = 1001; //热门页面曝光
    int MAIN_DOWN = 1002; //热门页面下拉刷新
    int MAIN_UP = 1003; //热门页面上拉加载更多
    int MAIN_GO_PERSONAL = 1004; //热门页面个人主页点击

    int MAIN_CLICK_NORMAL_PIC = 1005; //热门页面    正常图片点击
    int MAIN_CLICK_PACKET_PIC = 1006; //热门页面    红包图片点击
    int MAIN_CLICK_WX_PAY = 1007; //热门页面         微信购买按钮点击
    int MAIN_CLICK_PACKET_PAYED_PIC = 1008; //热门页面    红包已微信支付购买图片点击
    int MAIN_PLAY_AUDIO = 1009;//热门页面播放语音
    int MAIN_STOP_AUDIO = 1010;//热门页面停止语音
    int MAIN_LIKE = 1011;//热门页面点赞事件
    /******** 发现 *******/
    int DISCOVERY_FTAB = 2001; //发现页面 返回特定坐标
    int DISCOVERY_DOWN = 2002; //发现页面 下拉刷新
    int DISCOVERY_UP = 2003;//发现页面 上拉加载更多
    int DISCOVERY_GO_PERSONAL = 2004;//发现页面 个人主页

    /********** 消息  ***********/
    int MSG_FTAB = 5001;


    /********** 我的  ***********/
    int MINE_FTAB = 3001;//我的页面 启动app 显示我的页面开始
    int LOGIN_EXIT = 3002;//我的页面 登录退出
    int GO_PHONE_LOGIN = 3003;//我的页面 快速登录按钮点击
    int GO_REG = 3004;//我的页面 快速登录显示后 该手机号未注册，直接进入注册页面
    int CLICK_PHONE_LOGIN = 3005;//我的页面 其他方式手机号登录登录点击
    int CHOOSE_MALE = 3006;//我的页面 选择性别男
    int CHOOSE_FEMALE = 3007;//我的页面 选择性别女
    int COMPLETE_INFO = 3008;//我的页面 完善信息点击
    int MINE_VERIFY = 3009;//我的页面 身份认证点击
    int MINE_INCOME = 3010;//我的页面 收徒收益点击
    /**
     * 3011 to 3013 are not used here; the numbering jumps from 3010 to 3014.
     */
    int MINE_FOLLOWING_GO_PERSONAL = 3014;//我的页面 关注人进入个人主页
    int MINE_ORDERS = 3015;//我的页面 进入订单页面

    /********** 相遇后个人主页 ***********/

    int USER_FOLLOW = 4001; //相遇 个人主页 关注点击
    int USER_UNFOLLOW = 4002;//相遇 个人主页 取消关注点击
    int USER_UP = 4003;//相遇 个人主页 上滑翻页
    int USER_CLICK_NORMAL_PIC = 4004; //相遇 个人主页普通图片点击
    int USER_CLICK_PACKET_PIC = 4005; //相遇 个人主页红包图片点击
    int USER_CLICK_WX_PAY = 4006; //相遇 个人主页微信购买点击
    int USER_CLICK_PACKET_PAYED_PIC = 4007;//相遇 个人主页，已微信购买，图片红包点击
    int USER_PLAY_AUDIO = 4008;//播放语音,相遇 个人主页
    int USER_STOP_AUDIO = 4009;//停止播放语音,相遇 个人主页
    int USER_LIKE = 4010;//相遇个人主页进行点赞事件

    /**
     * The string ids below are a separate set from the int codes above and are compared as text.
     */
    String MY_PAGE = "Mine_Homepage"; //我的主页

    String MY_MOMENTS = "Mine_Moments"; //相遇

    String MY_FOLLOWER = "Mine_Follower"; //粉丝

    String MY_FOLLOW = "Mine_Follow";  //关注

    String MY_MSG_SETTING = "Mine_HelpSetting"; //设置

    /*banner启动点击*/
    String BANNER = "VideoList_1"; //启动点击

    String HOT_CALL = "VideoList_2"; //热门聊天

    /**
     * VideoList_4 is not used among these ids.
     */
    String RANDOM_CALL = "VideoList_3";

    String BEAUTY_CALL = "VideoList_5";

    String USERFEED_CALL = "Homepage_1";

    String IM_CALL = "IM_1";

    String IM_HELLO = "ChatList_recommend_hi";

    /**
     * 声网调用通路
     */
    String AGORA_TUNNEL = "AgoraTunnel";
    /**
     * 融云通路
     */
    String RONG_TUNNEL = "RongTunnel";
    /**
     * 点击福利按钮
     */
    String CLICK_FULI = "click_RedPacket";
}
