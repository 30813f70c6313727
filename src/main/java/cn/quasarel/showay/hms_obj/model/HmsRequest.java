/*
 * Fetches merchant market lists for one market type at a time and sends each reply to the matching
 * one of five list pages. getMertInstallAll builds the page, rows and marketType parameters and
 * raises the shared busy flag. It then sends the call and records the returned URL against the
 * market type. When a reply arrives, onSuccess or onFailure uses that URL to find and remove the
 * market type, clears the flag and ends the pull-to-refresh on that page's list. On a good reply,
 * onSuccess also parses the JSON body into that page's adapter; replies with an unrecorded URL are
 * only logged.
 */
package cn.quasarel.showay.hms_obj.model;

import android.content.Context;
import android.text.TextUtils;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.HmsConstants;
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter;
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_2;
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_3;
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_4;
import cn.quasarel.showay.hms_obj.adapter.HmsAdapter_5;
import cn.quasarel.showay.hms_obj.fragment.HmsFragment_1;
import cn.quasarel.showay.hms_obj.fragment.HmsFragment_2;
import cn.quasarel.showay.hms_obj.fragment.HmsFragment_3;
import cn.quasarel.showay.hms_obj.fragment.HmsFragment_4;
import cn.quasarel.showay.hms_obj.fragment.HmsFragment_5;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quasarel.app.api.BaseJsonResponserHandle;
import com.quasarel.app.api.IJsonResponseListener;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.reqclient.CommonRequestClient;

import java.util.HashMap;
import java.util.List;

public class HmsRequest implements IJsonResponseListener {
    /**
     * Taken from the runtime class, so a subclass would log under its own name.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * The shared instance handed out by getInstanse.
     */
    private static HmsRequest hmsRequest = null;
    /**
     * Static, so it is shared by every instance; both the constructor and getInstanse overwrite it
     * with the latest context.
     */
    private static Context mContext = null;
    /**
     * Holds only the URL of the most recent request; replies are matched through markTypes
     * instead.
     */
    private String MertInstallUrl;
    private String MertUnInstallUrl;

    /**
     * The market type of the reply being handled, looked up by the reply's URL, so the pages that
     * ask at the same time each get their own list.
     */
    private String currentMarkType;
    /**
     * Maps each pending request URL to its market type. If two pending requests return the same
     * URL string, the map keeps one entry, so the later reply finds nothing and is only logged.
     */
    private final HashMap<String, String> markTypes = new HashMap<String, String>();

    /**
     * Created on the first request and reused afterwards, with this object as the listener for
     * every reply.
     */
    BaseJsonResponserHandle baseJsonResponserHandle = null;

    public HmsRequest(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call only. Every call replaces the stored context, so
     * later adapter lookups use the context passed most recently.
     */
    public static HmsRequest getInstanse(Context context) {
        if (hmsRequest == null) {
            hmsRequest = new HmsRequest(context);
        }
        mContext = context;
        return hmsRequest;
    }

    public void getMertInstallAll(String markType) {
        if (baseJsonResponserHandle == null) {
            baseJsonResponserHandle = new BaseJsonResponserHandle(this);
        }
        // markType must not be null, because the checks below call equals on it.
        currentMarkType = markType;

        HashMap<String, String> map = new HashMap<String, String>();

        // Picks the page value for each tab. For example, "20" sends HmsPager_3, and any value
        // outside the five listed sends no page at all. markType and currentMarkType hold the same
        // value at this point.
        if (markType.equals("10,20,30,40")) {
            map.put("page", "" + HmsConstants.HmsPager_1);
        } else if (currentMarkType.equals("10")) {
            map.put("page", "" + HmsConstants.HmsPager_2);
        } else if (currentMarkType.equals("20")) {
            map.put("page", "" + HmsConstants.HmsPager_3);
        } else if (currentMarkType.equals("30")) {
            map.put("page", "" + HmsConstants.HmsPager_4);
        } else if (currentMarkType.equals("40")) {
            map.put("page", "" + HmsConstants.HmsPager_5);
        }

        map.put("rows", "" + HmsConstants.HmsCount);
        map.put("marketType", "" + markType);

        /**
         * 进度条开始
         **/
        HmsConstants.flagHms = true;

        MertInstallUrl = CommonRequestClient.getCommonInfo(mContext, map, null, "merts", "", baseJsonResponserHandle);
        // Keyed by the returned URL so the reply can be routed back to this market type.
        markTypes.put(MertInstallUrl, markType);
    }

    @Override
    public void onSuccess(String apiUrl, int statusCode, String responseString) {
        MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode
                + "\nonSuccess=" + responseString);

        if (markTypes.containsKey(apiUrl)) {
            // Removing the entry means a repeated callback for the same URL is ignored and the map
            // does not grow.
            currentMarkType = markTypes.remove(apiUrl);
            /**
             * 进度条结束
             **/
            HmsConstants.flagHms = false;

            // Each market type has its own page, and that page's static hms_list is told the
            // refresh has finished, whether or not the body can be parsed.
            if (currentMarkType.equals("10,20,30,40")) {
                HmsFragment_1.hms_list.onRefreshComplete();
            } else if (currentMarkType.equals("10")) {
                HmsFragment_2.hms_list.onRefreshComplete();
            } else if (currentMarkType.equals("20")) {
                HmsFragment_3.hms_list.onRefreshComplete();
            } else if (currentMarkType.equals("30")) {
                HmsFragment_4.hms_list.onRefreshComplete();
            } else if (currentMarkType.equals("40")) {
                HmsFragment_5.hms_list.onRefreshComplete();
            }
            // Only a 2xx reply with a body is parsed. The body must be a JSON array of
            // HmsMertAllModel objects; an HTML page or a malformed one leaves the lists as they are.
            if (200 <= statusCode && statusCode < 300 && !TextUtils.isEmpty(responseString)) {
                try {
                    // The anonymous TypeToken subclass keeps the generic element type, which
                    // erasure would otherwise lose, so Gson builds HmsMertAllModel elements.
                    List<HmsMertAllModel> list = ShowayApplication.getInstance().getGson().fromJson(responseString, new TypeToken<List<HmsMertAllModel>>() {
                    }.getType());

                    // Uses the same mapping from market type to page as the refresh step above, so
                    // the list goes to the page whose spinner was just stopped.
                    if (currentMarkType.equals("10,20,30,40")) {
                        HmsAdapter.getInstance(mContext).setAllMertList(list);
                    } else if (currentMarkType.equals("10")) {
                        HmsAdapter_2.getInstance(mContext).setAllMertList(list);
                    } else if (currentMarkType.equals("20")) {
                        HmsAdapter_3.getInstance(mContext).setAllMertList(list);
                    } else if (currentMarkType.equals("30")) {
                        HmsAdapter_4.getInstance(mContext).setAllMertList(list);
                    } else if (currentMarkType.equals("40")) {
                        HmsAdapter_5.getInstance(mContext).setAllMertList(list);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(String apiUrl, int statusCode, String responseString) {
        MyLog.d(TAG, "apiUrl=" + apiUrl + "\nstatusCode=" + statusCode
                + "\nonFailure=" + responseString);

        // Does the same lookup, flag clearing and refresh ending as onSuccess, but changes no
        // adapter, so each page keeps its last list.
        if (markTypes.containsKey(apiUrl)) {
            currentMarkType = markTypes.remove(apiUrl);
            /**
             * 进度条结束
             **/
            HmsConstants.flagHms = false;

            if (currentMarkType.equals("10,20,30,40")) {
                HmsFragment_1.hms_list.onRefreshComplete();
            } else if (currentMarkType.equals("10")) {
                HmsFragment_2.hms_list.onRefreshComplete();
            } else if (currentMarkType.equals("20")) {
                HmsFragment_3.hms_list.onRefreshComplete();
            } else if (currentMarkType.equals("30")) {
                HmsFragment_4.hms_list.onRefreshComplete();
            } else if (currentMarkType.equals("40")) {
                HmsFragment_5.hms_list.onRefreshComplete();
            }
        }
    }

}
