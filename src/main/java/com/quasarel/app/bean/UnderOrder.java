package com.quasarel.app.bean;

/**
 * Response wrapper for placing an order.
 */
public class UnderOrder {
    public String code;// (required): 请求Code
    public String desc;// 请求描述
    public String err;// 请求错误信息
    public UnderOrderDetail data;
}
