/*
 * Base for the app's fragments. It gives them a toast helper and shortcuts that replace fragments
 * through the fragment manager, either in the main container R.id.fl_main or in a given container.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.om.project.R;

public abstract class BaseFragment extends Fragment {

	public void showToast(String msg) {
		// Any exception from building or showing the toast is printed and dropped, so callers
		// never fail here.
		try {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转Fragment
	 * 
	 * @param fragment
	 *            需要跳转的Fragment
	 */
	public void startFragment(Fragment fragment, boolean isAddToBackStack) {
		// Same as startFragmentForResult with no arguments bundle.
		startFragmentForResult(fragment, isAddToBackStack, null);
	}

	/**
	 * 在指定容器中替换为Fragment
	 * 
	 * @param fragment
	 *            需要跳转的Fragment
	 * @param containerViewId
	 *            容器控件的id，
	 */
	public void startFragment(Fragment fragment, int containerViewId) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replaces without adding to the back stack, so Back does not return to the previous
		// fragment.
		ft.replace(containerViewId, fragment);
		ft.commit();
	}

	/**
	 * 跳转Fragment
	 * 
	 * @param fragment
	 *            需要跳转的Fragment
	 * @param bundle
	 *            传递的数据
	 */
	public void startFragmentForResult(Fragment fragment,
			boolean isAddToBackStack, Bundle bundle) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// A null bundle leaves any arguments the fragment already has unchanged.
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		ft.replace(R.id.fl_main, fragment);
		if (isAddToBackStack) {
			// With isAddToBackStack, popping the back stack reverses this replace and restores the
			// earlier fragment.
			ft.addToBackStack(null).commit();
		} else {
			ft.commit();
		}
	}

}
