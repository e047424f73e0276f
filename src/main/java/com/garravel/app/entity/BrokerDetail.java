/*
 * Plain holder for a broker summary: a head image, a user type as a number and as display text, a
 * name, two counters and a signature. It has no explicit constructor, so the compiler's
 * no-argument one is used, and every field stays null or zero until its setter runs.
 */
package com.garravel.app.entity;

public class BrokerDetail {
	private String HumanHead;
	private String UserTypeDisplay;
	private int UserType;
	private String UserName;
	private int PotentialCustomersNum;
	private int RecommendNum;
	private String Signature;
	/**
	 * Bean property names come from the accessors, so getHumanHead exposes a property named
	 * humanHead even though the field is capitalized.
	 */
	public String getHumanHead() {
		return HumanHead;
	}
	public void setHumanHead(String humanHead) {
		HumanHead = humanHead;
	}
	public String getUserTypeDisplay() {
		return UserTypeDisplay;
	}
	public void setUserTypeDisplay(String userTypeDisplay) {
		UserTypeDisplay = userTypeDisplay;
	}
	public int getUserType() {
		return UserType;
	}
	public void setUserType(int userType) {
		UserType = userType;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public int getPotentialCustomersNum() {
		return PotentialCustomersNum;
	}
	public void setPotentialCustomersNum(int potentialCustomersNum) {
		PotentialCustomersNum = potentialCustomersNum;
	}
	public int getRecommendNum() {
		return RecommendNum;
	}
	public void setRecommendNum(int recommendNum) {
		RecommendNum = recommendNum;
	}
	public String getSignature() {
		return Signature;
	}
	public void setSignature(String signature) {
		Signature = signature;
	}
	
	
	
}
