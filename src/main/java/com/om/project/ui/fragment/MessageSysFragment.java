/*
 * Loads the first page of type 0 messages for the stored user, lists them, and opens a message's
 * link when its row is tapped. loadData posts the signed parameters to the message server. On
 * status code 1, the content of each entry is parsed into a SystemContent, added to
 * systemContentList and shown through a SysAdapter, and the item-click listener is attached. The
 * click listener reads the same systemContentList by row position and starts SysWebActivity with
 * the link.
 */
package com.om.project.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.om.project.bean.MessageDatas;
import com.om.project.bean.MessageRoot;
import com.om.project.bean.SystemContent;
import com.om.project.encrypt.EncryptTools;
import com.om.project.ui.activity.SysWebActivity;
import com.om.project.ui.adapter.SysAdapter;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.utils.SysUtils;
import com.om.project.constant.UrlConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSysFragment extends BaseFragment {

    @ViewInject(R.id.lv_message)
    private ListView lv;
    private HttpUtils httpUtils;
    /**
     * Shared by the reply handler, which fills it, and the click listener, which reads it by
     * position. Both must see the same order.
     */
    private List<SystemContent> systemContentList = new ArrayList<SystemContent>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_lv_item, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must run before loadData, because both the adapter and the click listener are
        // set on lv.
        ViewUtils.inject(this, view);
        httpUtils = new HttpUtils();
        loadData();

    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();

        map.put("userId", SPUtils.readSp(getActivity(), "userId"));
        // Type 0 selects this tab's messages, where the other message fragments send 1 and 2. Only
        // page 1, with up to num 10 entries, is requested.
        map.put("type", 0);
        map.put("page", 1);
        map.put("num", 10);
        map.put("appVersion", SysUtils.getVersionName(getActivity()));
        map.put("deviceVersion", SysUtils.getDeviceModel());
        map.put("osVersion", SysUtils.getOSVersion());
        map.put("clientType", 1);

        RequestParams params = new RequestParams();

        // Only the value computed from the whole map is posted, under the body field sign.
        String encrypt = EncryptTools.getEncrypt(map);
        params.addBodyParameter("sign", encrypt);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConstant.MESSAGE_SERVER_URL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                showToast("请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i(result);
                MessageRoot messageRoot = JSONObject.parseObject(result, MessageRoot.class);
                // Only statusCode 1 fills the list. Any other code shows the load-failed toast.
                if(messageRoot.getStatusCode() == 1){
                    // Cleared first so that a repeated load does not append duplicates that would
                    // shift click positions.
                    systemContentList.clear();
                    List<MessageDatas> datas = messageRoot.getDatas();
                    // With no entries, no adapter and no click listener are set, so rows from an
                    // earlier load, if any, stay tappable.
                    if (datas != null && datas.size()>0) {
                        for (MessageDatas messageDatas : datas) {
                            String content = messageDatas.getContent();

                            // content holds JSON text, so it is parsed separately into a
                            // SystemContent.
                            SystemContent systemContent = JSONObject.parseObject(content, SystemContent.class);
                            systemContentList.add(systemContent);
                            // Adapter and listener are rebuilt on every pass. After the last pass
                            // the adapter shows all parsed entries, and one listener instance is
                            // active.
                            SysAdapter sysadapter = new SysAdapter(getActivity());
                            sysadapter.setInfos(systemContentList);
                            lv.setAdapter(sysadapter);
                            lv.setOnItemClickListener(new MyOnItemListener());
                        }

                    }
                }else{
                    showToast("获取数据失败");
                }
            }
        });
    }

    /**
     * Maps a tapped row back to its SystemContent and opens the entry's link in a web activity.
     */
    class MyOnItemListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes systemContentList directly. This relies on SysAdapter showing that
            // list in its own order, one row per entry.
            String link = systemContentList.get(position).getLink();
            // Entries without a link start nothing, but the tap is still logged below.
            if (link != null) {
                Intent intent = new Intent(getActivity(), SysWebActivity.class);
                // The link is passed under the extra key url.
                intent.putExtra("url", link);
                startActivity(intent);
            }
            LogUtils.i("link = " + link + ", position = " + position);

        }
    }
}
