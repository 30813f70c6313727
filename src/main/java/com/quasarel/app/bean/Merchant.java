package com.quasarel.app.bean;

import java.io.Serializable;

/**
 * Response wrapper for the merchant list.
 */
public class Merchant implements Serializable {
    public String code;// (required): 请求Code
    public String desc;// 请求描述
    public String err;// 请求错误信息
    public MerchantData data;// 商户列表

    /**
     * Only code has a getter; the other fields are read directly.
     */
    public String getCode() {
        return code;
    }
}
