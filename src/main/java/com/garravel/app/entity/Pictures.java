/*
 * Serializable record of one house picture. Ints cover the id, house id, state, type and order
 * value, and Strings cover the house name, Token and upload title. Each accessor only stores or
 * returns its value.
 */
package com.garravel.app.entity;

import java.io.Serializable;

/**楼盘图片*/
public class Pictures implements Serializable{
	/**
	 * Fixed version id; changing it stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1L;
	
	/**楼盘名*/
	private String HouseName;
	/**状态*/
	private int State; 
	/**排序值*/
	private int  OrdVal;
	/**类型*/
	private int Type;
	/**图片Id*/
	private int Id;
	/**图片地址*/
	private String Token;
	/**楼盘Id*/
	private int HouseId;
	/**标题*/
	private String UploadTitle;
	public String getHouseName() {
		return HouseName;
	}
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	/**
	 * The order value is only stored; this class does no sorting by it.
	 */
	public int getOrdVal() {
		return OrdVal;
	}
	public void setOrdVal(int ordVal) {
		OrdVal = ordVal;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public int getHouseId() {
		return HouseId;
	}
	public void setHouseId(int houseId) {
		HouseId = houseId;
	}
	public String getUploadTitle() {
		return UploadTitle;
	}
	public void setUploadTitle(String uploadTitle) {
		UploadTitle = uploadTitle;
	}
	
}
