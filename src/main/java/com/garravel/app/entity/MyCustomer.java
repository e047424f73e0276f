/*
 * Mutable record of one customer entry with house name, customer name, mobile, price range and
 * house type, all Strings stored and returned as given.
 */
package com.garravel.app.entity;

public class MyCustomer {

	/**
	 * 楼盘名称
	 */
	private String HouseName;
	/**
	 * 客户名
	 */
	private String Customer;
	/**
	 * 手机号
	 */
	private String Mobile;
	/**
	 * 价格区间
	 */
	private String PriceRange;
	/**
	 * 楼盘类型
	 */
	private String HouseType;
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
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	/**
	 * The price range is one unparsed String, so the caller must split out any bounds.
	 */
	public String getPriceRange() {
		return PriceRange;
	}
	public void setPriceRange(String priceRange) {
		PriceRange = priceRange;
	}
	public String getHouseType() {
		return HouseType;
	}
	public void setHouseType(String houseType) {
		HouseType = houseType;
	}
}
