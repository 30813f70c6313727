package cn.quasarel;

import com.quasarel.app.WuTaiApplication;

public class ShowayApplication extends WuTaiApplication {

    private boolean login;

    public static ShowayApplication getInstance() {
        return (ShowayApplication) application;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
