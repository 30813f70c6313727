/*
 * Response wrapper whose data is a list of integers beside the status fields.
 */
package com.quasarel.app.bean;

import java.util.ArrayList;

public class PayType {
    
    public String code;// (required): 请求Code
    public String desc;// 请求描述
    public String err;// 请求错误信息
    public ArrayList<Integer> data;
}
