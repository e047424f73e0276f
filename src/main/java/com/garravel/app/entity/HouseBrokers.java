/*
 * Serializable profile of a broker tied to a house, covering identity, contact, verification, bank
 * account, location ids, counters, scores and login times, plus a list of head images. Every
 * accessor reads or writes its field directly with no validation, so an unset int reads as zero, a
 * boolean as false, and a String or the list as null. Nothing inside the class links one field to
 * another, so the caller keeps paired values such as BankId and Bank, or AreaId and AreaName, in
 * step.
 */
package com.garravel.app.entity;

import java.io.Serializable;
import java.util.List;

public class HouseBrokers implements Serializable {
	/**
	 * Fixed at 1, so streams written before a compatible field change still deserialize; an
	 * incompatible change needs a new value.
	 */
	private static final long serialVersionUID = 1L;
	private int Id;
	private int BrokerId; // 经纪人用户ID
	private String Name; // 中文姓名
	private int UserType; // 用户等级
	private String HumanHead; // 形象照
	private int RecommendNum;
	private int RecommendHouseNum;
	private int IsVerified; // 是否认证
	private String IDNumber; // 身份证号码
	private int PotentialCustomersNum;
	private int TransactionCustomersNum;
	private String RegTime; // 注册时间
	private String Mobile; // 手机号
	private String Signature; // 签名
	private int State;
	private String Password;
	private int BankId; // 银行ID
	private String Bank; // 银行
	private String AccountName; // 账户名
	private String CardNo; // 银行卡号
	private String Address;
	private int CityId;
	private int ProvinceId;
	private int AreaId;
	private String AreaName;
	private String DynamicCode;
	private String BankName;
	private int MyIncome;
	private List<HumanHeads> humanHeads;

	private int BrokerNum;
	private String UserTypeDisplay;
	private String UserName;

	private boolean IsAdmin;
	private int BallotNum; // 摇一摇抽奖机会
	private int Integration; // 用户积分
	private String LastModifyTime; // 最后修改时间
	private String Guid;
	private String Birthday; // 生日
	private int MyCommission;
	private int IsRecommend;
	private String LastLoginTime;
	private int Sex;
	private int HouseId;
	private String HouseName;
	/**
	 * Only calls Object's constructor, leaving every field at its default value.
	 */
	public HouseBrokers() {
		super();
	}

	/**
	 * BrokerId is separate from Id, and neither setter touches the other, so both must be set when
	 * both are needed.
	 */
	public int getBrokerId() {
		return BrokerId;
	}

	public void setBrokerId(int brokerId) {
		BrokerId = brokerId;
	}

	/**
	 * AppInd is declared further down the class; Java lets a method use a field declared later, so
	 * this compiles as it stands.
	 */
	public int getAppInd() {
		return AppInd;
	}

	public void setAppInd(int appInd) {
		AppInd = appInd;
	}

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		CityId = cityId;
	}

	public int getAreaId() {
		return AreaId;
	}

	public void setAreaId(int areaId) {
		AreaId = areaId;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public int getMyCommission() {
		return MyCommission;
	}

	public void setMyCommission(int myCommission) {
		MyCommission = myCommission;
	}

	public String getRegTime() {
		return RegTime;
	}

	public void setRegTime(String regTime) {
		RegTime = regTime;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	/**
	 * Bean introspection drops the "is" prefix, so isIsAdmin maps to a boolean property named
	 * isAdmin, which matches the setter setIsAdmin.
	 */
	public boolean isIsAdmin() {
		return IsAdmin;
	}

	public void setIsAdmin(boolean isAdmin) {
		IsAdmin = isAdmin;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public String getCardNo() {
		return CardNo;
	}

	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits by the caller show up in this object;
	 * null until setHumanHeads runs.
	 */
	public List<HumanHeads> getHumanHeads() {
		return humanHeads;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list are visible here.
	 */
	public void setHumanHeads(List<HumanHeads> humanHeads) {
		this.humanHeads = humanHeads;
	}

	/**
	 * With no initializer, its place after the methods changes nothing: it starts at zero like the
	 * other ints.
	 */
	private int AppInd;

	public int getIntegration() {
		return Integration;
	}

	public void setIntegration(int integration) {
		Integration = integration;
	}

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public int getBallotNum() {
		return BallotNum;
	}

	public void setBallotNum(int ballotNum) {
		BallotNum = ballotNum;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getLastLoginTime() {
		return LastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}

	public String getLastModifyTime() {
		return LastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		LastModifyTime = lastModifyTime;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public int getHouseId() {
		return HouseId;
	}

	public void setHouseId(int houseId) {
		HouseId = houseId;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public String getHouseName() {
		return HouseName;
	}

	public void setHouseName(String houseName) {
		HouseName = houseName;
	}

	public String getDynamicCode() {
		return DynamicCode;
	}

	public void setDynamicCode(String dynamicCode) {
		DynamicCode = dynamicCode;
	}

	public int getBrokerNum() {
		return BrokerNum;
	}

	public void setBrokerNum(int brokerNum) {
		BrokerNum = brokerNum;
	}

	public String getBank() {
		return Bank;
	}

	public void setBank(String bank) {
		Bank = bank;
	}

	public String getUserTypeDisplay() {
		return UserTypeDisplay;
	}

	public void setUserTypeDisplay(String userTypeDisplay) {
		UserTypeDisplay = userTypeDisplay;
	}

	public String getHumanHead() {
		return HumanHead;
	}

	public void setHumanHead(String humanHead) {
		HumanHead = humanHead;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getRecommendNum() {
		return RecommendNum;
	}

	public void setRecommendNum(int recommendNum) {
		RecommendNum = recommendNum;
	}

	public int getIsVerified() {
		return IsVerified;
	}

	public void setIsVerified(int isVerified) {
		IsVerified = isVerified;
	}

	/**
	 * The introspector keeps the property name as IDNumber because its first two letters are
	 * capitals, whereas getIsVerified yields isVerified.
	 */
	public String getIDNumber() {
		return IDNumber;
	}

	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}

	public int getRecommendHouseNum() {
		return RecommendHouseNum;
	}

	public void setRecommendHouseNum(int recommendHouseNum) {
		RecommendHouseNum = recommendHouseNum;
	}

	public int getPotentialCustomersNum() {
		return PotentialCustomersNum;
	}

	public void setPotentialCustomersNum(int potentialCustomersNum) {
		PotentialCustomersNum = potentialCustomersNum;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getBankId() {
		return BankId;
	}

	public void setBankId(int bankId) {
		BankId = bankId;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public int getTransactionCustomersNum() {
		return TransactionCustomersNum;
	}

	public void setTransactionCustomersNum(int transactionCustomersNum) {
		TransactionCustomersNum = transactionCustomersNum;
	}

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	/**
	 * MyIncome and MyCommission are ints, so a fractional amount must be rounded before it is set,
	 * and nothing above Integer.MAX_VALUE fits.
	 */
	public int getMyIncome() {
		return MyIncome;
	}

	public void setMyIncome(int myIncome) {
		MyIncome = myIncome;
	}

	public int getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		IsRecommend = isRecommend;
	}

}
