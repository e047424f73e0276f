/*
 * Serializable data holder for one apartment entry of a house, with an id, the house id and name,
 * an upload title, a token, and integer type, state and order values. Every accessor reads or
 * writes its field directly with no checks, so ints start at zero and strings at null.
 */
package com.garravel.app.entity;

import java.io.Serializable;

public class Apartments implements Serializable {
	/**
	 * Kept at 1 so copies serialized earlier still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int Id;
	private int HouseId;
	private String UploadTitle;
	private String Token;
	private int Type;
	private int State;
	private int OrdVal;
	private String HouseName;

	public Apartments() {
		super();
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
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

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getOrdVal() {
		return OrdVal;
	}

	public void setOrdVal(int ordVal) {
		OrdVal = ordVal;
	}

	public String getHouseName() {
		return HouseName;
	}

	public void setHouseName(String houseName) {
		HouseName = houseName;
	}

	
}
