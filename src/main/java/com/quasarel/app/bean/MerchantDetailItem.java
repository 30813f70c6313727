package com.quasarel.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantDetailItem implements Serializable {
    
    public int id;// (required): 商户Id
    public String address;// (required): 商户地址
    /**
     * One string, with latitude first and longitude second, as the detail screen reads it.
     */
    public String position;// (required): 商户地理位置信息(latitude, longitude)
    public String tel;// (required): 商户电话
    public int activityId;// (required): 商户促销活动编号
    public long countDown;// (required): 距离活动结束
    /**
     * 1 means yes and 0 means no, for these three flags.
     */
    public int dietary;// 外卖(1:有，0:无)
    public int refund;// 退款(1:有，0:无)
    public int voucher;// 优惠券(1:有，0:无)
    public int remain; // 剩余数
    public int soldCount;
    /**
     * Gift must stay Serializable so this item can be serialized.
     */
    public ArrayList<Gift> gift;// 商品信息
}
