/*
 * Side menu for the logged-in user. Each menu item pushes its fragment through startFragment, the
 * share item opens a share dialog, and back pops one back-stack entry. Logout clears the stored
 * login data first, then closes the chat connection if it is open, and then pops the whole back
 * stack. Because the preferences are cleared before the pop, HomeFragment's next click reads
 * "islogin" as false.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.utils.SPUtils;
import com.om.project.utils.XmppTool;

public class LeftFragmet extends BaseFragment {

	/**
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_left, null);
		return v;
	}

	/**
	 * @param view
	 * @param savedInstanceState
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 *      android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 在Fragment中使用ViewUtils定义控件
		ViewUtils.inject(this, view);
	}

	@OnClick(R.id.left_always_go)
	public void toAlwayFragment(View v) {
		startFragment(new AlwaysgoFragment(), true);
	}

	@OnClick(R.id.left_order)
	public void toOrderFragment(View v) {
		startFragment(new OrderFragment(), true);
	}

	@OnClick(R.id.left_evaluate)
	public void toEvaluateFragment(View v) {
		startFragment(new EvaluateFragment(), true);
	}

	@OnClick(R.id.left_about)
	public void toAbaotFragment(View v) {
		startFragment(new AboutFragment(), true);
	}

	@OnClick(R.id.left_share)
	public void toShare(View v) {
		showShare();
	}

	@OnClick(R.id.title_back_btn)
	public void backToMain(View v) {
		// Pops only the top entry, returning to whatever pushed this menu.
		getFragmentManager().popBackStack();
	}

	@OnClick(R.id.left_loginout)
	public void loginOut(View v) {
		// 清除登录状态和账号信息
		SPUtils.writeSp(getActivity(), "islogin", false);
		// The keys are overwritten with empty strings rather than removed, so readers that default
		// to "" cannot tell them from never-set keys.
		SPUtils.writeSp(getActivity(), "token", "");
		SPUtils.writeSp(getActivity(), "phonenumber", "");
		SPUtils.writeSp(getActivity(), "password", "");
		// 退出时关闭连接
		if (XmppTool.getConnection().isConnected()) {
			XmppTool.closeConnection();
		}
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once and synchronously;
		// the count check skips the call when nothing is stacked.
		if (getFragmentManager().getBackStackEntryCount() != 0) {
			getFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	private void showShare() {
		// The SDK is initialised on each share, just before the dialog is built.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 静默分享
		oks.setSilent(true);
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("示例应用");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://www.app-site.example");

		// 启动分享GUI
		oks.show(getActivity());
	}
}
