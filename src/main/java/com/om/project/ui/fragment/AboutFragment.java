/*
 * Shows the app's name and version on a page whose back button pops it off the back stack. Views
 * are bound by annotation once the view exists, and only then filled in.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SysUtils;

/**
 * @Description 关于: 应用名称和版本
 * @Package com.om.project.ui.fragment
 * @Fullname com.om.project.ui.fragment.AboutFragment
 */
public class AboutFragment extends BaseFragment {

	@ViewInject(R.id.about_tv_name)
	private TextView about_tv_name;
	@ViewInject(R.id.about_tv_version)
	private TextView about_tv_version;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the container is not used.
		View v = inflater.inflate(R.layout.fragment_about, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 在Fragment中使用ViewUtils定义控件
		ViewUtils.inject(this, view);
		// 应用名称取自清单的label
		about_tv_name.setText(getActivity().getApplicationInfo().loadLabel(
				getActivity().getPackageManager()));
		// The version name is logged, then shown behind a "版本号: " prefix.
		String versionName = SysUtils.getVersionName(getActivity());
		LogUtils.i("versionName = " + versionName);
		about_tv_version.setText("版本号: " + versionName);
	}

	@OnClick(R.id.title_back_btn)
	public void backToPersonCenter(View v) {
		// If nothing is on the back stack, popBackStack does nothing and this page stays.
		getFragmentManager().popBackStack();
	}
}
