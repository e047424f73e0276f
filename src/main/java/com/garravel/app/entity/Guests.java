/*
 * Serializable record linking a guest to a subject, a house and a broker, carrying the guest's id,
 * name and head image, a creation date kept as raw text, and an integer guest type. Setters store
 * values as given, so ids default to zero and strings to null until filled.
 */
package com.garravel.app.entity;

import java.io.Serializable;

public class Guests implements Serializable {
	/**
	 * Kept at 1 so old serialized guests still load after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	private int Id;
	private int SubjectId;
	private int GuestId;
	private String Guest;
	private String GuestHumanHead;
	private int HouseId;
	private int BrokerId;
	private String CreateDate;
	private int GuestType;
	
	public Guests() {
		super();	
	}
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getSubjectId() {
		return SubjectId;
	}
	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}
	public int getGuestId() {
		return GuestId;
	}
	public void setGuestId(int guestId) {
		GuestId = guestId;
	}
	public String getGuest() {
		return Guest;
	}
	public void setGuest(String guest) {
		Guest = guest;
	}
	public String getGuestHumanHead() {
		return GuestHumanHead;
	}
	public void setGuestHumanHead(String guestHumanHead) {
		GuestHumanHead = guestHumanHead;
	}
	public int getHouseId() {
		return HouseId;
	}
	public void setHouseId(int houseId) {
		HouseId = houseId;
	}
	public int getBrokerId() {
		return BrokerId;
	}
	public void setBrokerId(int brokerId) {
		BrokerId = brokerId;
	}
	/**
	 * The date comes back exactly as stored; no parsing or format check happens here.
	 */
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public int getGuestType() {
		return GuestType;
	}

	public void setGuestType(int guestType) {
		GuestType = guestType;
	}
	
}
