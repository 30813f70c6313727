/*
 * Extends the shared WuTaiApplication with a typed accessor for the process-wide instance, the
 * lazy-list image loader, and the device description the web pages ask for. That description is
 * rebuilt from the system settings and the current login token on every call and is never cached.
 */
package cn.quasarel;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.model.device.DeviceinforModel;

import com.fedorvlasov.lazylist.ImageLoader;
import com.quasarel.app.WuTaiApplication;

public class ShowayApplication extends WuTaiApplication {

    private boolean login;

    public static ShowayApplication getInstance() {
        // The cast succeeds only while the running application object really is this class.
        return (ShowayApplication) application;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstanse(this);
    }

    /**
     * 网页（getsysparam）要的设备信息，每次从设备和当前登录状态取得。
     */
    public DeviceinforModel getDeviceinforModel() {
        String appVersion = "";
        // If the package lookup fails, the version stays the empty string and the model is still
        // built.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The token is read from UserConstants at call time, so it is null until something assigns
        // it.
        return new DeviceinforModel(
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                "android", Build.VERSION.RELEASE, Build.MODEL, appVersion,
                UserConstants.USER_AccessToken);
    }
}
