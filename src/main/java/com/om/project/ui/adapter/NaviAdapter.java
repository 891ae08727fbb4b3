package com.om.project.ui.adapter;

import android.content.Context;

/**
 * Lists the navigation messages, each the place a message sends the driver to; a row shows the
 * place's address and a tap on it starts navigation to that place, as a frequent place's row does.
 */
public class NaviAdapter extends AlwaysNaviAdapter {

	public NaviAdapter(Context context) {
		super(context);
	}
}
