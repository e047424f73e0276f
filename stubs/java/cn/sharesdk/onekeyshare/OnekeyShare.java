/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare of the ShareSDK sharing SDK (not served by any
 * package registry). Nothing is sent anywhere: show() keeps this share in lastShown and shows its
 * text in a Toast.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {

	/** The last share passed to show(), or null. */
	public static OnekeyShare lastShown;

	public String title;
	public String titleUrl;
	public String text;
	public String imagePath;
	public String url;
	public String comment;
	public String site;
	public String siteUrl;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		lastShown = this;
		Toast.makeText(context, "分享：" + text, Toast.LENGTH_LONG).show();
	}
}
