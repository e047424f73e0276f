/*
 * Read-only profile record covering identity, contact, bank, avatar and tallies; its 21 getters
 * return the stored fields unchanged, and there are no setters. A fixed serialVersionUID keeps the
 * serialized form stable while the fields stay the same. Counts and points are ints and read as 0
 * if never filled. Income, commission and birthday are strings, shown as received with no
 * arithmetic or date parsing. Sex is an int code, per its field comment.
 */
package com.garravel.app.entity;

import java.io.Serializable;

/**
 * 我的信息（GET /api/Login/?Guid=...），会通过 Intent 传给 MineInfoActivity。
 */
public class MyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 用户Id
	 */
	private int Id;
	/**
	 * 真实姓名
	 */
	private String Name;
	/**
	 * 昵称
	 */
	private String UserName;
	/**
	 * 性别 0男 1女
	 */
	private int Sex;
	/**
	 * 生日（如 1990.1.15）
	 */
	private String Birthday;
	/**
	 * 身份证号
	 */
	private String IDNumber;
	/**
	 * 个人宣言
	 */
	private String Signature;
	/**
	 * 地址
	 */
	private String Address;
	/**
	 * 手机号
	 */
	private String Mobile;
	/**
	 * 开户名
	 */
	private String AccountName;
	/**
	 * 银行名称
	 */
	private String BankName;
	/**
	 * 开户行
	 */
	private String Bank;
	/**
	 * 卡号
	 */
	private String CardNo;
	/**
	 * 头像 Token
	 */
	private String HumanHead;
	/**
	 * 推荐数
	 */
	private int RecommendNum;
	/**
	 * 票数
	 */
	private int BallotNum;
	/**
	 * 意向客户数
	 */
	private int PotentialCustomersNum;
	/**
	 * 我的收入
	 */
	private String MyIncome;
	/**
	 * 我的佣金
	 */
	private String MyCommission;
	/**
	 * 积分
	 */
	private int Integration;
	/**
	 * 经纪人类型名称
	 */
	private String UserTypeDisplay;
	/**
	 * Getters only: nothing in app code can change a MyInfo after it is built.
	 */
	public int getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
	public String getUserName() {
		return UserName;
	}
	public int getSex() {
		return Sex;
	}
	public String getBirthday() {
		return Birthday;
	}
	public String getIDNumber() {
		return IDNumber;
	}
	public String getSignature() {
		return Signature;
	}
	public String getAddress() {
		return Address;
	}
	public String getMobile() {
		return Mobile;
	}
	public String getAccountName() {
		return AccountName;
	}
	public String getBankName() {
		return BankName;
	}
	public String getBank() {
		return Bank;
	}
	public String getCardNo() {
		return CardNo;
	}
	public String getHumanHead() {
		return HumanHead;
	}
	public int getRecommendNum() {
		return RecommendNum;
	}
	public int getBallotNum() {
		return BallotNum;
	}
	public int getPotentialCustomersNum() {
		return PotentialCustomersNum;
	}
	public String getMyIncome() {
		return MyIncome;
	}
	public String getMyCommission() {
		return MyCommission;
	}
	public int getIntegration() {
		return Integration;
	}
	public String getUserTypeDisplay() {
		return UserTypeDisplay;
	}
}
