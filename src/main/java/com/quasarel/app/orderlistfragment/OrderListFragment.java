/*
 * Shows the user's order history in a pull-to-refresh list backed by the shared
 * HistoryOrderAdapter instance, and opens OrderDetailActivity for a tapped row. Every load goes
 * through setOrderHistoryList, and the first one starts from findViews. A pull-down, or
 * setOrderListViewAuth, sets pushflag and resets the static ConstantRequest.USER_ORDER_PAGER; a
 * pull-up clears pushflag and keeps the page value. The request is a POST to
 * ContantUtils.USERORDERLIST, sent only when an access token is stored. The asynchronous response
 * ends the pull indicator chosen by pushflag, hides the progress overlay, and on a success code
 * hands the parsed OrderModel to the adapter.
 */
package com.quasarel.app.orderlistfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.WuTaiApplication;
import com.quasarel.app.adapter.HistoryOrderAdapter;
import com.quasarel.app.common.utils.ContantUtils;
import com.quasarel.app.common.utils.DateUtilsCal;
import com.quasarel.app.common.MyLog;
import com.quasarel.app.common.utils.RequestUtils;
import cn.quasarel.showay.utils.SharedPreferencesUtils;
import cn.quasarel.showay.utils.ToastUtils;
import com.quasarel.app.constant.ConstantRequest;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;
import com.quasarel.app.http.RequestParams;
import com.quasarel.app.model.BaseModel;
import com.quasarel.app.model.OrderBabyModel;
import com.quasarel.app.model.OrderModel;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import wwt.pullrefresh.ui.PullToRefreshBase;
import wwt.pullrefresh.ui.PullToRefreshListView;

public class OrderListFragment extends Fragment implements View.OnKeyListener {

    private View view;
    private PullToRefreshListView order_history_listView;
    private RelativeLayout order_detailprogressBar;
    private ProgressBar progressBar_load;
    private String TAG = OrderListFragment.class.getSimpleName();
    /**
     * Records which gesture started the current load: true after a pull-down, false after a
     * pull-up or the first load. The response handlers read it when they run to pick the matching
     * completion call.
     */
    private boolean pushflag = false;// false为加载上一页,为ture则刷新，默认为上一页----

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container the fragment has no UI, so no list is built and no load starts.
        if (container == null) {
            return null;
        }
        // Inflates through the activity's inflater rather than the one passed in. attachToRoot is
        // false because the fragment manager adds the returned view itself.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.order_history, container, false);
        // findViews also starts the first load, so the list fetches as soon as the view is
        // created.
        findViews(view);
        isProgeressVisible(false);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void findViews(View view) {
        order_history_listView = (PullToRefreshListView) view
                .findViewById(R.id.order_history_list);
        order_detailprogressBar = (RelativeLayout) view
                .findViewById(R.id.order_detailprogressBar);
        order_detailprogressBar.setVisibility(View.GONE);

        progressBar_load = (ProgressBar) view
                .findViewById(R.id.progressBar_load);
        // Both pull gestures are enabled. setHasMoreData(true) is set once here and is not changed
        // anywhere in this class.
        order_history_listView.setPullLoadEnabled(true);
        order_history_listView.setPullRefreshEnabled(true);
        order_history_listView.setHasMoreData(true);
        // The adapter comes from HistoryOrderAdapter.getInstance. The click handler and the
        // response handler reach the same instance, so the rows and the data they index stay in
        // step.
        order_history_listView.getRefreshableView().setAdapter(
                HistoryOrderAdapter.getInstance(getActivity()));

        // The label shows the current time in the YYYYMMDDHHMM pattern of DateUtilsCal.
        order_history_listView.setLastUpdatedLabel(DateUtilsCal.getInstanse()
                .getNowDate(DateUtilsCal.YYYYMMDDHHMM));// 获取时间
        order_history_listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 刷新
                        pushflag = true;
                        // Resets the shared static page value before reloading; a pull-up leaves
                        // it as it stands.
                        ConstantRequest.USER_ORDER_PAGER = "";
                        setOrderHistoryList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 加载上一页
                        pushflag = false;
                        // Sends ConstantRequest.USER_ORDER_PAGER unchanged; this class never
                        // advances it.
                        setOrderHistoryList();
                    }
                });

        order_history_listView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The progress overlay is shown and hidden within the same call, because
                        // startActivity returns before the new screen appears.
                        isProgeressVisible(true);
                        order_history_listView
                                .setLastUpdatedLabel(DateUtilsCal.getInstanse()
                                        .getNowDate(DateUtilsCal.YYYYMMDDHHMM));// 获取时间
                        // The position is used directly as the adapter index and the item is cast
                        // to OrderBabyModel. Its id is passed as a string extra named id.
                        OrderBabyModel model = (OrderBabyModel) HistoryOrderAdapter
                                .getInstance(getActivity()).getItem(position);
                        getActivity().startActivity(
                                new Intent(getActivity(), OrderDetailActivity.class)
                                        .putExtra("id", "" + model.getId()));
                        isProgeressVisible(false);
                    }
                });
        setOrderHistoryList();
    }

    /**
     * Empties the shared adapter's list; no request is made.
     */
    public void setClearListview() {
        HistoryOrderAdapter.getInstance(getActivity()).clearList();
    }

    /**
     * 更新listView
     */
    public void setOrderListViewAuth() {
        // Sets the same state as a pull-down before triggering the list's refresh. Does nothing
        // before onCreateView has found the list.
        if (order_history_listView != null) {
            pushflag = true;
            ConstantRequest.USER_ORDER_PAGER = "";
            order_history_listView.doPullRefreshing(true, 1);
        }
    }

    /**
     * 我的订单历史
     */
    public void setOrderHistoryList() {
        isProgeressVisible(true);
        // Without a stored access token no request is sent. The pending refresh indicator matching
        // pushflag is ended and the overlay is hidden.
        if (TextUtils.isEmpty(SharedPreferencesUtils
                .getAccessToken(getActivity()))) {
            if (pushflag) {
                order_history_listView.onPullDownRefreshComplete();
                isProgeressVisible(false);
            } else {
                order_history_listView.onPullUpRefreshComplete();
                isProgeressVisible(false);
            }
            isProgeressVisible(false);
        } else {
            RequestParams params = new RequestParams();
            // The page size comes from ConstantRequest.USER_ORDER_ROW, the page from the shared
            // pager value, and the order type from ConstantRequest.order_history.
            params.put("pageSize", "" + ConstantRequest.USER_ORDER_ROW);/* 分页大小 */
            params.put("page", ConstantRequest.USER_ORDER_PAGER);/* 列页起始值 */
            params.put("orderType",
                    ConstantRequest.order_history);/* 订单类型 */

            MyLog.d(TAG, "apiurl_参数__" + params.toString());// 打印
            AsyncHttpClient client = new AsyncHttpClient();
            // The token is read again through the application context and sent as a token header;
            // the log line masks it.
            if (!TextUtils.isEmpty(SharedPreferencesUtils
                    .getAccessToken(WuTaiApplication.getContext()))) {
                client.addHeader(
                        "token",
                        SharedPreferencesUtils
                                .getAccessToken(WuTaiApplication.getContext()));
                MyLog.d(TAG, "apiurl_参数__token=***");
            }
            client.post(ContantUtils.USERORDERLIST, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String apiUrl,
                                              int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                // The body is decoded as UTF-8. An UnsupportedEncodingException
                                // goes to the catch below, which only prints a trace.
                                String responese = new String(responseBody,
                                        "UTF-8");
                                System.out.println("apiUrl=" + apiUrl
                                        + "\nstatusCode=" + statusCode
                                        + "\nonSuccess=" + responese);
                                // 下拉刷新
                                if (pushflag) {
                                    // The refresh indicator is ended before the body is checked,
                                    // so it stops whatever the status or content turns out to be.
                                    order_history_listView
                                            .onPullDownRefreshComplete();
                                    isProgeressVisible(false);
                                } else {
                                    order_history_listView
                                            .onPullUpRefreshComplete();
                                    isProgeressVisible(false);
                                }
                                // Parsing happens only when RequestUtils.statusCode accepts the
                                // status and RequestUtils.isHtml5ToString rejects the body;
                                // otherwise the list is left as it was.
                                if (RequestUtils.statusCode(statusCode)) {
                                    if (!RequestUtils.isHtml5ToString(responese)) {
                                        // A first, untyped parse is used just to read the code.
                                        // The body is parsed a second time with the OrderModel
                                        // type only when that code means success.
                                        BaseModel baseModel = WuTaiApplication
                                                .getInstance()
                                                .getGson()
                                                .fromJson(
                                                        responese,
                                                        new TypeToken<BaseModel>() {
                                                        }.getType());
                                        if (baseModel.getCode().equals(
                                                ConstantRequest.REQUEST_SUCCESS)) {
                                            BaseModel<OrderModel> model = WuTaiApplication
                                                    .getInstance()
                                                    .getGson()
                                                    .fromJson(
                                                            responese,
                                                            new TypeToken<BaseModel<OrderModel>>() {
                                                            }.getType());
                                            // The adapter receives the whole OrderModel; how a
                                            // refresh differs from an added page is left to
                                            // setHistoryDateList.
                                            HistoryOrderAdapter.getInstance(
                                                    getActivity())
                                                    .setHistoryDateList(
                                                            model.getData());
                                            // A null data list only hides the overlay again; the
                                            // adapter has already been given the model.
                                            if (model.getData().getDataList() == null) {
                                                isProgeressVisible(false);
                                            }
                                        } else if (baseModel
                                                .getCode()
                                                .equals(ConstantRequest.REQUEST_FAIL)) {
                                            // The fail code is shown to the user as a toast saying
                                            // the order data is already up to date.
                                            ToastUtils
                                                    .showShort(
                                                            getActivity(),
                                                            "订单数据已是最新");
                                        }
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String apiUrl, int statusCode,
                                              Header[] headers, byte[] responseBody, Throwable error) {
                            try {
                                // A failure ends the same indicator that a success would.
                                if (pushflag) {
                                    order_history_listView
                                            .onPullDownRefreshComplete();
                                    isProgeressVisible(false);
                                } else {
                                    order_history_listView
                                            .onPullUpRefreshComplete();
                                    isProgeressVisible(false);
                                }
                                // A null body is skipped, so only failures that carry a body are
                                // logged.
                                if (responseBody != null) {
                                    String failure = new String(responseBody,
                                            "UTF-8");
                                    System.out.println("----订单列表---->apiUrl="
                                            + apiUrl + "\nstatusCode="
                                            + statusCode + "\nonFailure="
                                            + failure);
                                }
                                // The network-failure toast shows only when
                                // RequestUtils.statusCode accepts the status. Any exception here,
                                // including one from getActivity() returning null after detach, is
                                // caught and printed.
                                if (RequestUtils.statusCode(statusCode))
                                    ToastUtils
                                            .showLong(
                                                    getActivity(),
                                                    getActivity()
                                                            .getResources()
                                                            .getString(
                                                                    R.string.request_fail_network));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Back finishes the host activity. Returning false leaves the event unconsumed, so other
        // handling of the key still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
        }
        return false;
    }

    /**
     * 加载进度条
     */
    public void isProgeressVisible(boolean flag) {
        // Guarded on the overlay, which is null until findViews runs; the spinner is toggled
        // together with it.
        if (order_detailprogressBar != null) {
            if (flag) {
                order_detailprogressBar.setVisibility(View.VISIBLE);
                progressBar_load.setVisibility(View.VISIBLE);
            } else {
                order_detailprogressBar.setVisibility(View.GONE);
                progressBar_load.setVisibility(View.GONE);
            }
        }
    }
}
