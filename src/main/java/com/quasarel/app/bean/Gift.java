package com.quasarel.app.bean;

import java.io.Serializable;

/**
 * Serializable so a gift can travel inside MerchantDetailItem.
 */
public class Gift implements Serializable {
    public int id;// (required): 礼品Id
    public String title;// 礼品名称
    public int amount;// 礼品数量
    public int price;// 礼品价格(原价)
    public String imgUrl;// 礼品图片Url
}
