/*
 * Plain holder for one house's income row: thumbnail, house name, customer and income, each kept
 * as a String that its getter returns and its setter replaces, with no checks.
 */
package com.garravel.app.entity;

public class HouseIncome {

	
	/**
	 * 楼盘缩略图
	 */
	private String HouseThumbnail;
	/**
	 * 楼盘名称
	 */
	private String HouseName;
	/**
	 * 有效客户
	 */
	private String Customer;
	/**
	 * 经纪人提成
	 */
	private String Income;
	public String getHouseThumbnail() {
		return HouseThumbnail;
	}
	public void setHouseThumbnail(String houseThumbnail) {
		HouseThumbnail = houseThumbnail;
	}
	public String getHouseName() {
		return HouseName;
	}
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	public String getCustomer() {
		return Customer;
	}
	public void setCustomer(String customer) {
		Customer = customer;
	}
	/**
	 * Income comes back as the raw stored text, so callers must convert it before doing any
	 * arithmetic.
	 */
	public String getIncome() {
		return Income;
	}
	public void setIncome(String income) {
		Income = income;
	}
	
}
