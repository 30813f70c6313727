/*
 * Uploads collected statistics from a once-a-minute timer: behaviour log entries go to
 * analytics/behavior and the counter map goes to analytics/records. A background thread posts a
 * message to a Handler, and the Handler runs both uploads. Both requests report through one
 * response handle, and onSuccess tells them apart by the URL each call returned. A confirmed
 * upload removes the sent data from the shared static collections, while entries added since stay
 * for the next upload. Each upload only runs once an access token is stored.
 */
package cn.quasarel.showay.request.countusermessage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.RequestContants;
import cn.quasarel.showay.hms_obj.Log.LogModel;
import cn.quasarel.showay.hms_obj.Log.Tag;
import cn.quasarel.showay.utils.DateUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;
import java.util.List;

public class CountUserMessageQequest implements IJsonResponseListener {
    private String TAG = "CountUserMessageQequest";
    private static CountUserMessageQequest request = null;
    private static Context mContext = null;

    /**
     * Lazily creates the shared instance and overwrites the static context on every call.
     */
    public static CountUserMessageQequest getInstance(Context context) {
        if (request == null) {
            request = new CountUserMessageQequest();
        }
        mContext = context;
        return request;
    }

    private BaseJsonResponserHandle baseJsonResponserHandle = null;

    /**
     * Nothing is sent without a stored access token or when Tag.logModels is null or empty.
     */
    public void getCountUserMessage() {
        if (SharedPreferencesUtils.getAccessToken(ShowayApplication.getInstance()) != null) {
            if (baseJsonResponserHandle == null) {
                baseJsonResponserHandle = new BaseJsonResponserHandle(this);
            }
            HashMap<String, String> map = new HashMap<>();

            if (Tag.logModels != null && Tag.logModels.size() > 0) {
                String logsJson = ShowayApplication.getInstance().getGson().toJson(Tag.logModels, new TypeToken<List<LogModel>>() {
                }.getRawType());
                map.put("data", logsJson);
                // sentCount holds the list size at send time, which tells onSuccess how many
                // leading entries belong to this upload.
                sentCount = Tag.logModels.size();
                MyLog.d("data--->" + logsJson);
                map.put("clienttime", "" + DateUtils.getInstanse().getNowTime());
                CountUrl = CommonRequestClient.getInfo(ShowayApplication.getInstance(), map, "analytics",
                        "behavior",
                        baseJsonResponserHandle);
            }

        }
    }

    private String CountUrl;
    // how many log entries the behaviour upload on its way holds
    private int sentCount;

    /**
     * The guard checks RequestContants.countMap rather than the map argument, while the map
     * argument is what gets sent; the timer passes countMap itself, so there the two are the same
     * map.
     */
    public void getCountUserEnterAdsMert(HashMap<String, String> map) {
        if (SharedPreferencesUtils.getAccessToken(ShowayApplication.getInstance()) != null) {
            if (baseJsonResponserHandle == null) {
                baseJsonResponserHandle = new BaseJsonResponserHandle(this);
            }
            if (!RequestContants.countMap.isEmpty()) {
                MyLog.d("apiurl-map-->" + map.toString());
                CountAdsUrl = CommonRequestClient.getInfo(ShowayApplication.getInstance(), map, "analytics",
                        "records",
                        baseJsonResponserHandle);
            }

        }
    }

    private String CountAdsUrl;

    @Override
    public void onSuccess(String url, int statusCode, String response) {
        MyLog.d(TAG, "apiUrl=" + url + "\nstatusCode=" + statusCode + "\nonSuccess=" + response);
        // A success clears the entries that were sent; those added since stay for the next upload.
        if (url.equals(CountUrl)) {//行为数据上传成功后，清空
            // Example: with sentCount 5 and two entries appended during the request, the size is
            // 7, so indices 0 to 4 are removed and 2 remain. Math.min keeps the range inside the
            // list if it has shrunk below sentCount.
            Tag.logModels.subList(0, Math.min(sentCount, Tag.logModels.size())).clear();
        }
        if (url.equals(CountAdsUrl)) { //广告数据上传成功后，清空
            if (RequestContants.countMap != null)
                RequestContants.countMap.clear();

        }


    }

    @Override
    public void onFailure(String url, int statusCode, String response) {
        MyLog.d(TAG, "apiUrl=" + url + "\nstatusCode=" + statusCode + "\nonFailure=" + response);
    }

    /**
     * Static flag that keeps the timer loop running; it is read by the background thread and set
     * by start and stop.
     */
    public static boolean flagSend = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this instance, so the
     * uploads run there and not on the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 103:
                    getCountUserMessage();//上传用户行为数据
                    getCountUserEnterAdsMert(RequestContants.countMap);//广告上传信息
                    break;
                default:
                    break;
            }
        }
    };

    private class CountDownTime implements Runnable {

        @Override
        public void run() {
            try {
                // The first message is posted at once, then the loop waits 60000 ms (one minute).
                // Clearing flagSend ends the loop only after the current sleep has finished.
                while (flagSend) {
                    handler.sendEmptyMessage(103);
                    Thread.sleep(60000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 每1分钟上传一次统计数据.
     */
    public void startCountDownTime() {
        // While flagSend is already true, a second call starts no further thread.
        if (!flagSend) {
            flagSend = true;
            new Thread(new CountDownTime()).start();
        }
    }

    /**
     * 停止轮询.
     */
    public void stopCountDownTime() {
        flagSend = false;
    }
}
