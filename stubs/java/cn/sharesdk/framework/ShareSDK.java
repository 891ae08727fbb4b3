// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (sharing service): nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
