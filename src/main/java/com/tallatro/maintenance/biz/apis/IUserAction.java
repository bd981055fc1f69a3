package com.tallatro.maintenance.biz.apis;

import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.pojos.UserInfo;

/**
 * User account operations. Login takes the code requested through fetchValidCode for the same
 * phone. Logout, update and feedback use an untyped callback.
 */
public interface IUserAction {
    /**
     * 根据手机号及验证码进行登录
     *
     * @param phone
     * @param invalidcode
     * @param cb          回调信息
     */
    public void login(String phone, String invalidcode, ICCallBack<UserInfo> cb);

    /**
     * 获取用户的基本信息
     *
     * @param userId
     * @param cb
     */
    public void fetchUserInfo(String userId, ICCallBack<UserInfo> cb);

    /**
     * 获取用户登录时候需要使用到的验证码
     *
     * @param phone
     * @param cb
     */
    public void fetchValidCode(String phone, ICCallBack cb);

    /**
     * 退出
     *
     * @param cb
     */
    public void logout(String userId, ICCallBack cb);

    /**
     * 更新
     *
     * @param userinfo
     * @param cb
     */
    public void update(UserInfo userinfo, ICCallBack cb);

    /**
     * 用户反馈信息
     *
     * @param userId
     * @param title
     * @param content
     * @param cb
     */
    public void submitFeedBack(String userId, String title, String content, String contact, ICCallBack cb);

}
