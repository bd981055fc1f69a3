package com.tallatro.maintenance.biz.apis;

import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.pojos.ActivityDetailInfo;
import com.tallatro.maintenance.pojos.ActivityInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.SellerListInfo;

import java.util.List;

/**
 * Seller and activity operations. Each returns nothing and hands its result to the callback; those
 * taking a raw ICCallBack declare no result type. Coordinates are passed latitude first, then
 * longitude.
 */
public interface ISellerAction {
    /**
     * 获取商家列表
     *
     * @param number        <p/>
     * 从第几条开始
     * @param length        <p/>
     *                      记录总条数
     * @param cb
     */
    public void fetchSellerList(String userId, double latitude, double longitude, String keyword, int number, int length, String cityId, String brandId, String seriesId, String categoryId, ICCallBack<SellerListInfo> cb);

    /**
     * 获取商家详情
     *
     * @param userId
     * @param sellerId
     * @param productId
     * @param cb
     */
    public void fetchSellerDetail(String userId, String sellerId, String productId, ICCallBack<SellerInfo> cb);
     /**
     * 认领车辆
     *
     * @param userId (userid 用户ID,carID 车主ID)
     * @param productId
     * @param cb
     */
    public void claimProduct(String userId, String productId, double latitude, double longitude, ICCallBack cb);
    /*
   * 获取商家收藏
   */
    public void collectSeller(String userId, String productId, int status, ICCallBack cb);

    /**
     * 商家活动查询
     *
     * @param shopid
     * @param cb
     */
    public void getSellerActivity(String shopid, String carid, ICCallBack<List<ActivityInfo>> cb);

    /**
     *  活动详情查询
     * @param object_recordid
     * @param cb
     */
    public void getSellerActivityDetail(String object_recordid, ICCallBack<ActivityDetailInfo> cb);

    /**
     * 活动关注
     * @param adid
     * @param cb
     */
    public void activitySupport(String adid, ICCallBack cb);
}
