/*
 * Response wrapper pairing code, err and desc with a list of banner entries.
 */
package com.quasarel.app.bean;

import java.util.ArrayList;

public class Banner {
    public String code;
    public String err;
    public String desc;
    public ArrayList<BannerDetail> data;
}
