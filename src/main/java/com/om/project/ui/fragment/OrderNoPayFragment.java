/*
 * Fetches the first ten orders with status 0 for the stored user and lists them through
 * OrderNoPayAdater. onViewCreated injects lv, creates the HttpUtils client and calls loadData.
 * loadData signs the parameter map and posts it to the order URL. When the reply has status code
 * 1, its datas list is bound to the adapter as it is, with no per-entry parsing. Other codes and
 * network failures show a toast.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.om.project.R;
import com.om.project.bean.OrderContent;
import com.om.project.bean.OrderRoot;
import com.om.project.encrypt.EncryptTools;
import com.om.project.ui.adapter.OrderNoPayAdater;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.utils.SysUtils;
import com.om.project.view.MyListView;
import com.om.project.constant.UrlConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNoPayFragment extends BaseFragment {

    @ViewInject(R.id.lv_message)
    private MyListView lv;
    private HttpUtils httpUtils;
    /**
     * Starts empty but is replaced, not filled, on success. It then holds whatever getDatas
     * returns, which can be null when the reply has no datas.
     */
    private List<OrderContent> datas = new ArrayList<OrderContent>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_lv_item, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadData, because the reply handler sets the adapter on lv.
        ViewUtils.inject(this,view);
        httpUtils = new HttpUtils();
        // The try only covers building and sending the request. send returns before the reply
        // arrives, so exceptions thrown later in onSuccess are not caught here.
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {

        Map<String, Object> map = new HashMap<>();

        map.put("userId", SPUtils.readSp(getActivity(), "userId"));
        // status 0 selects this list, and OrderPayedFragment sends 1. Unlike the message
        // fragments, the key is status, not type. Page 1 and num 10 ask for the first ten orders.
        map.put("status", 0);
        map.put("page", 1);
        map.put("num", 10);
        map.put("appVersion", SysUtils.getVersionName(getActivity()));
        map.put("deviceVersion", SysUtils.getDeviceModel());
        map.put("osVersion", SysUtils.getOSVersion());
        map.put("clientType", 1);

        RequestParams params = new RequestParams();

        // The whole map is reduced to one signed value, sent as the only body field, sign.
        String encrypt = EncryptTools.getEncrypt(map);
        params.addBodyParameter("sign", encrypt);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConstant.GET_ORDER_URL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                showToast("请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i(result);
                OrderRoot orderRoot = JSONObject.parseObject(result, OrderRoot.class);
                // statusCode 1 is success. The adapter is built and attached once per reply, with
                // the server's list as its data.
                if(orderRoot.getStatusCode() == 1){
                    datas = orderRoot.getDatas();
                    OrderNoPayAdater noadater = new OrderNoPayAdater(getActivity());
                    noadater.setInfos(datas);
                    lv.setAdapter(noadater);
                }else{
                    showToast("...");
                }
            }
        });
    }
}
