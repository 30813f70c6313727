/*
 * Response wrapper whose data is a single string beside code, err and desc.
 */
package com.quasarel.app.bean;

public class CrashLog {
    public String code;
    public String err;
    public String desc;
    public String data;
}
