/*
 * One selectable city row with its id, display name and selection flag. It is Serializable with a
 * fixed serialVersionUID, so it can be passed in Intent extras. Its accessors store and return the
 * three fields unchanged.
 */
package com.garravel.app.entity;

import java.io.Serializable;

/**
 * 城市选择列表的一项。State 为 "1" 时是当前选中的城市，否则为 "0"。
 */
public class CityNameAndId implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 城市Id（-1 表示全部）
	 */
	private int Id;
	/**
	 * 城市名称
	 */
	private String Name;
	/**
	 * 是否选中
	 */
	private String State;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
}
