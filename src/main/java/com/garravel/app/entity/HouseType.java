/*
 * Carries only a house type name, readable but not settable from app code.
 */
package com.garravel.app.entity;

/**
 * 楼盘户型（推荐客户时选择的意向户型）。
 */
public class HouseType {

	/**
	 * 户型名称
	 */
	private String Name;
	public String getName() {
		return Name;
	}
}
