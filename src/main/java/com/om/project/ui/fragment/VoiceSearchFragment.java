/*
 * Shows voice search results in a list whose adapter may be handed over before or after the view
 * exists. setWhereAdater stores the adapter and applies it if the list is present, and
 * onViewCreated applies a stored one, so either order ends with the list bound.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.utils.LogUtils;

/**
 * @Description 语音搜索结果: 酒店或餐厅列表
 * @Package com.om.project.ui.fragment
 * @Fullname com.om.project.ui.fragment.VoiceSearchFragment
 */
public class VoiceSearchFragment extends BaseFragment {

	@ViewInject(R.id.lv_voice_search)
	private ListView lv_voice_search;
	// 适配器在页面创建前传入, 页面创建后再设置
	private BaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_voice_search, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 在Fragment中使用ViewUtils定义控件
		ViewUtils.inject(this, view);
		if (adapter != null) {
			lv_voice_search.setAdapter(adapter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so a later setWhereAdater only stores the adapter; a rebuilt view picks it up in
		// onViewCreated.
		lv_voice_search = null;
	}

	/**
	 * 设置搜索结果的适配器
	 * @param adapter : 酒店或餐厅适配器
	 */
	public void setWhereAdater(BaseAdapter adapter) {
		this.adapter = adapter;
		// A null adapter logs 0 results and, if the list exists, unbinds it.
		LogUtils.i("results = " + (adapter == null ? 0 : adapter.getCount()));
		if (lv_voice_search != null) {
			lv_voice_search.setAdapter(adapter);
		}
	}

	@OnClick(R.id.title_back_btn)
	public void backToVoice(View v) {
		getFragmentManager().popBackStack();
	}
}
