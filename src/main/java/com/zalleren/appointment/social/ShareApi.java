package com.zalleren.appointment.social;

import b.ac;

import com.zalleren.appointment.social.bean.SLoginInfo;
import com.zalleren.appointment.social.bean.SShareInfo;
import com.zalleren.appointment.social.bean.WBUrlsInfo;

import d.c.e_2;
import d.c.f_2;
import d.c.l;
import d.c.o;
import d.c.q;
import d.c.x;

import java.util.Map;

/**
 * 分享API
 */
public interface ShareApi {

    /*
     * 获取微博URL信息
     */
    @f_2
    e.f_2<WBUrlsInfo> fetchWbUrls(@x String url);

    /**
     * The body comes back as an untyped Map, so callers cast the values themselves.
     */
    @f_2
    e.f_2<Map> fetchShareConfig(@x String url);

    /**
     * 获取登录信息
     */
    @f_2
    e.f_2<SLoginInfo> fetchLoginInfo(@x String url);

    /**
     * 发布状态请求接口
     */
    @e_2
    @o
    e.f_2<SShareInfo> postStatus(@x String url, @d.c.c_2(a = "access_token") String access_token,
                                 @d.c.c_2(a = "status") String status);

    /**
     * 以multipart方式发布状态
     */
    @l
    @o
    e.f_2<SShareInfo> postStatus(@x String url, @q(a = "access_token") ac body1,
                                 @q(a = "status") ac body2, @q b.x.b_2 body3);

}
