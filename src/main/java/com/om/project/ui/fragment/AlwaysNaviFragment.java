/*
 * Shows the user's frequently visited places in a list. onViewCreated injects lv_alw and the
 * back-button handler, creates the HTTP client and progress dialog, and then requests type 2 once.
 * The request fields are packed by EncryptTools into a single "sign" body parameter and POSTed. On
 * success, the JSON is parsed into AlwaysRoot. When the status code is 1 and the data is
 * non-empty, a new AlwaysNaviAdapter is attached.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.bean.AddressGoInfo;
import com.om.project.bean.AlwaysRoot;
import com.om.project.encrypt.EncryptTools;
import com.om.project.ui.adapter.AlwaysNaviAdapter;
import com.om.project.ui.widget.PdTools;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.constant.UrlConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlwaysNaviFragment extends BaseFragment {
	
	/**
	 * Filled by ViewUtils.inject, so it is null until onViewCreated runs.
	 */
	@ViewInject(R.id.lv_alw)
	private ListView lv_alw;
	
	private HttpUtils httpUtils;
	private PdTools pd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_always_navi, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view); // 注入view和事件
		// Both must exist before loadData, because its callbacks use httpUtils and pd.
		httpUtils = new HttpUtils();
		pd = new PdTools(getActivity());
		try {
			// Requests page 1 with 10 items of type 2 only; this screen does not reload on resume.
			loadData(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.bt_back)
	public void backToPersonCenter(View v) {
		// Pops this fragment off the back stack.
		getFragmentManager().popBackStack();
	}
	
	private void loadData(final int type) {

		Map<String,Object> map = new HashMap<String,Object>();
		// The userId comes from shared preferences. The whole map is encrypted into one value
		// instead of being sent as separate fields.
		map.put("userId", SPUtils.readSp(getActivity(), "userId"));
		map.put("type", type);
		map.put("page", 1);
		map.put("num", 10);
		String encrypt = EncryptTools.getEncrypt(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", encrypt);
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlConstant.GET_AWLAYS_ADDRESS_URL, params,
				new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					pd.startProgressDialog("加载数据中");
				};
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure only the dialog is dismissed; the list keeps whatever adapter
						// it had.
						pd.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.stopProgressDialog();
						LogUtils.i(responseInfo.result);
						AlwaysRoot object = JSONObject.parseObject(responseInfo.result, AlwaysRoot.class);
						// Guards against a null parse result before the status is read; any status
						// other than 1 shows the toast.
						if (object != null && object.getStatusCode() == 1) {
							List<AddressGoInfo> datas = object.getDatas();
							//常去的地方
							if (datas != null && datas.size() != 0) {
								AlwaysNaviAdapter adapter = new AlwaysNaviAdapter(getActivity());
								if (datas != null && datas.size() != 0)
									adapter.setInfos(datas);
								lv_alw.setAdapter(adapter);
							}
						} else {
							showToast("获取数据失败");
						}
					}
				});
	}
}
