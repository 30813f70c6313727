/*
 * One banner entry, with the image address, jump url, status and string timestamps.
 */
package com.quasarel.app.bean;

public class BannerDetail {
    public int id;
    public String name;
    public int status;
    public String url;// web页面跳转
    public String imgUrl;
    public String createTime;
    public String updateTime;

}
