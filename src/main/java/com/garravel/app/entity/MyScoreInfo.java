/*
 * Holds one score entry: title, way and last-modify time as Strings, and the score as an int that
 * reads 0 until set.
 */
package com.garravel.app.entity;

/**
 * 我的积分信息
 * 
 */
public class MyScoreInfo {

	
	/**
	 * 标题
	 */
	private String Title;
	/**
	 * 方式
	 */
	private String Way;
	/**
	 * 积分
	 */
	private int Integration;
	/**
	 * 最后更新日期
	 */
	private String LastModifyTime;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getWay() {
		return Way;
	}
	public void setWay(String way) {
		Way = way;
	}
	public int getIntegration() {
		return Integration;
	}
	public void setIntegration(int integration) {
		Integration = integration;
	}
	/**
	 * The time is stored as text, not as a date type.
	 */
	public String getLastModifyTime() {
		return LastModifyTime;
	}
	public void setLastModifyTime(String lastModifyTime) {
		LastModifyTime = lastModifyTime;
	}
	
}
