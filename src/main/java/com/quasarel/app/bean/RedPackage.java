/*
 * Response wrapper whose data holds one page of red-packet details.
 */
package com.quasarel.app.bean;

public class RedPackage {
    public String code;
    public String err;
    public String desc;
    public RedPackageData data;

}
