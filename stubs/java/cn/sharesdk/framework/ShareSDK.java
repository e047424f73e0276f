/*
 * Stand-in for cn.sharesdk.framework.ShareSDK of the ShareSDK sharing SDK (not served by any
 * package registry). Sharing is not rebuilt: initSDK does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
