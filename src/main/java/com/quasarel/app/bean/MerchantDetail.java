package com.quasarel.app.bean;

import java.io.Serializable;

/**
 * Response wrapper for a single merchant detail.
 */
public class MerchantDetail implements Serializable {
    public String code;// (required): 请求Code
    public String desc;// 请求描述
    public String err;// 请求错误信息
    public MerchantDetailItem data;// 商户详细
    
}
