/*
 * Serializable tag attached to a house: the house's id and name, a key and content pair, and
 * state, order value and last-modified text. Every accessor reads or writes its field directly
 * with no checks.
 */
package com.garravel.app.entity;

import java.io.Serializable;

/**
 * 楼盘标签
 */
public class HouseHotProperties implements Serializable {
	/**
	 * Held at 1 so tags serialized earlier still load after compatible field edits.
	 */
	private static final long serialVersionUID = 1L;
	private int Id;// Id主键
	private int HouseId;// 楼盘ID
	private String HouseName;
	private String Key;// 标签关键字。
	private String Content;// 标签内容。
	private int State;// 标签状态。
	private String LastModifyTime;// 最后修改时间。
	private int OrdVal;// 排序。

	public HouseHotProperties() {
		super();
	}

	public String getHouseName() {
		return HouseName;
	}

	public void setHouseName(String houseName) {
		HouseName = houseName;
	}

	/**
	 * getKey and setKey give a bean property named key, although the field itself is the
	 * capitalized Key.
	 */
	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getLastModifyTime() {
		return LastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		LastModifyTime = lastModifyTime;
	}

	public int getOrdVal() {
		return OrdVal;
	}

	public void setOrdVal(int ordVal) {
		OrdVal = ordVal;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getHouseId() {
		return HouseId;
	}

	public void setHouseId(int houseId) {
		HouseId = houseId;
	}

}
