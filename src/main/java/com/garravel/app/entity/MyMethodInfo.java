package com.garravel.app.entity;

/**
 * 经纪人攻略信息
 *
 */
public class MyMethodInfo {

	
	/**
	 * 攻略内容
	 */
	private String Content;
	/**
	 * 获取攻略内容
	 * @return 攻略内容
	 */
	public String getContent() {
		return Content;
		
	}
/**
 * 设置攻略内容
 * @param content 攻略内容
 */
	public void setContent(String content) {
		// Stored as given, with no trimming or null check.
		Content = content;
	}
}
