/*
 * Read-only share record: ShareInType selects the use, while Title, Info and Url supply the text
 * and link, all readable only.
 */
package com.garravel.app.entity;

/**
 * 分享内容，按 ShareInType 区分用在哪里。
 */
public class Share {

	/**
	 * 分享类型
	 */
	private int ShareInType;
	/**
	 * 分享文本
	 */
	private String Info;
	/**
	 * 标题
	 */
	private String Title;
	/**
	 * 链接
	 */
	private String Url;
	public int getShareInType() {
		return ShareInType;
	}
	public String getInfo() {
		return Info;
	}
	public String getTitle() {
		return Title;
	}
	public String getUrl() {
		return Url;
	}
}
