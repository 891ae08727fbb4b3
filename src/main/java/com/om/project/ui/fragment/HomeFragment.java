/*
 * Home screen whose buttons each read the stored "islogin" flag before acting, and send a
 * logged-out user to LoginFragment instead. For a logged-in user, a click either pushes another
 * fragment through startFragment, or sends a broadcast. The call button sends "com.om.callphone".
 * The home and company buttons send "com.om.navi" with coordinates read from preferences. An empty
 * coordinate shows a toast, and a non-numeric one ends in the catch block without sending
 * anything.
 */
package com.om.project.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

	@ViewInject(R.id.main_gohome)
	private RadioButton main_gohome;
	@ViewInject(R.id.main_gocompany)
	private RadioButton main_gocompany;
	@ViewInject(R.id.iv_person_center)
	private ImageView iv_person_center;

	/**
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout's root layout_ attributes are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_home_main, null);
		return view;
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
		ViewUtils.inject(this, view);
	}

	@OnClick(R.id.iv_person_center)
	public void toLeftFragment(View v) {
		// The flag is read fresh on every click, with false when it was never written, so a login
		// or logout elsewhere takes effect on the next tap without rebuilding this fragment.
		boolean isLogin = SPUtils.readSp(getActivity(), "islogin", false);
		if (isLogin) {
			startFragment(new LeftFragmet(), true);
		}else{
			toLogin();
		}
	}

	@OnClick(R.id.home_btn_foot)
	public void toFootMarkFragment(View v) {
		boolean isLogin = SPUtils.readSp(getActivity(), "islogin", false);
		if (isLogin) {
			startFragment(new FootMarkFragment(), true);
		}else{
			toLogin();
		}
	}

	@OnClick(R.id.home_btn_message)
	public void toMesssageFragment(View v) {
		boolean isLogin = SPUtils.readSp(getActivity(), "islogin", false);
		if (isLogin) {
			startFragment(new MessageFragment(), true);
		}else{
			toLogin();
		}
	}

	@OnClick(R.id.home_btn_search)
	public void toSearchFragment(View v) {
		boolean isLogin = SPUtils.readSp(getActivity(), "islogin", false);
		if (isLogin) {
			startFragment(new BaiduSearchFragment(), true);
		}else{
			toLogin();
		}
	}

	@OnClick(R.id.main_call)
	public void callController(View v) {
		boolean isLogin = SPUtils.readSp(getActivity(), "islogin", false);
		// The broadcast carries only the action, with no extras; the receiver must act on the
		// action alone.
		if (isLogin) {
			Intent intent = new Intent();
			intent.setAction("com.om.callphone");
			getActivity().sendBroadcast(intent);
			LogUtils.i("call");
		}else{
			toLogin();
		}
	}

	@OnClick(R.id.main_btn_voice)
	public void toVoice(View v) {
		boolean isLogin = SPUtils.readSp(getActivity(), "islogin", false);
		if (isLogin) {
			startFragment(new VoiceFragment(), true);
		}else{
			toLogin();
		}
	}

	@OnClick(R.id.main_btn_go)
	public void toGo(View v) {
		boolean isLogin = SPUtils.readSp(getActivity(), "islogin", false);
		if (isLogin) {
			startFragment(new AlwaysNaviFragment(), true);
		}else{
			toLogin();
		}
	}
	
	/**
	 * Every logged-out branch in this class ends here, so changing the login screen needs only
	 * this one place.
	 */
	private void toLogin(){
		startFragment(new LoginFragment(), true);
	}

	@OnClick(R.id.main_gohome)
	public void goHome(View v) {
		// Missing keys read as empty strings, so a never-saved home address is treated the same as
		// a blank one.
		String hx = SPUtils.readSp(getActivity(), "homex", "");
		String hy = SPUtils.readSp(getActivity(), "homey", "");
		try {
			boolean isLogin = SPUtils.readSp(getActivity(), "islogin", false);
			if (isLogin) {
				// Both coordinates must be non-empty; if either is missing, only the toast is
				// shown and no broadcast is sent.
				if (TextUtils.isEmpty(hx) || TextUtils.isEmpty(hy)) {
					showToast("还没设置地址");
				} else {
					Intent intent = new Intent();
					intent.setAction("com.om.navi");
					// parseDouble throws NumberFormatException for text such as "abc", which the
					// catch below swallows. A stored "116.4" becomes the double 116.4 under "sx".
					intent.putExtra("sx", Double.parseDouble(hx));
					intent.putExtra("sy", Double.parseDouble(hy));
					getActivity().sendBroadcast(intent);
				}
			}else{
				toLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.main_gocompany)
	public void goCom(View v) {
		// Same flow as goHome but reads "comx" and "comy". Both send the "com.om.navi" action with
		// the keys "sx" and "sy", so the extras do not tell a receiver whether home or company was
		// chosen.
		String cx = SPUtils.readSp(getActivity(), "comx", "");
		String cy = SPUtils.readSp(getActivity(), "comy", "");
		try {
			boolean isLogin = SPUtils.readSp(getActivity(), "islogin", false);
			if (isLogin) {
				if (TextUtils.isEmpty(cx) || TextUtils.isEmpty(cy)) {
					showToast("还没设置地址");
				} else {
					Intent intent = new Intent();
					intent.setAction("com.om.navi");
					intent.putExtra("sx", Double.parseDouble(cx));
					intent.putExtra("sy", Double.parseDouble(cy));
					getActivity().sendBroadcast(intent);
				}
			}else{
				toLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
