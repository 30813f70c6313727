package com.quasarel.app.bean;

import java.io.Serializable;

/**
 * A single row of the merchant list.
 */
public class MerchantItem implements Serializable {
    public int id;// (required): 商户编号
    public String name;// (required): 商户名称
    public int marketType;// 商品类型
    public String position;// (required): 商户地址定位(Longtitude, latitude)
    public String nearAddr;// 过金具体明细
    public int remain;// 被点震次数
    public boolean queueFree;// （required）:false-未开通免排队，true-开通免排队
    public int bizAreaId;// (required): 商户区域编码。
    /**
     * The adapter treats any value above 0 as having delivery, and any non-zero value of red as
     * having a red packet.
     */
    public int dietary;// 外卖(1:有，0:无)
    public int red;// 红包(1:有，0:无)
}
