/*
 * Application subclass that publishes itself and its application Context through static fields in
 * onCreate and installs CrashHandler. The static getters return null until onCreate has run.
 */
package com.quasarel.app;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.quasarel.app.common.utils.CrashHandler;

public class WuTaiApplication extends Application {

    private Gson gson;
    public static WuTaiApplication application = null;
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mContext = getApplicationContext();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    public static WuTaiApplication getInstance() {
        return application;
    }

    public static WuTaiApplication getApplication() {
        return application;
    }


    public static Context getContext() {
        return mContext;
    }


    /**
     * gson 转换json 工具类
     */
    public Gson getGson() {
        // Returns the gson field when it is set; otherwise it builds a new Gson on each call and
        // does not store it.
        return gson == null ? new Gson() : gson;
    }

}
