/*
 * Mutable record for one recommendation entry. It holds an int id and count beside String fields
 * for the recommender's head image, name and mobile, the house name and one combined trade and
 * settlement status. The accessors only store and return values, and nothing validates or links
 * them.
 */
package com.garravel.app.entity;

public class HouseMyRecommend {

	/**
	 * 推荐表编号
	 */
	private int RecommendId;
	/**
	 * 推荐人头像
	 */
	private String RecommendHumanHead;
	/**
	 * 推荐人
	 */
	private String Recommend;
	/**
	 * 推荐人手机号
	 */
	private String RecommendMobile;
	/**
	 * 推荐人数
	 */
	private int RecommendNum;
	/**
	 * 楼盘名称
	 */
	private String HouseName;
	/**
	 * 交易状态 结算状态
	 */
	private String TradedType;
	public int getRecommendId() {
		return RecommendId;
	}
	public void setRecommendId(int recommendId) {
		RecommendId = recommendId;
	}
	
	public String getRecommendHumanHead() {
		return RecommendHumanHead;
	}
	public void setRecommendHumanHead(String recommendHumanHead) {
		RecommendHumanHead = recommendHumanHead;
	}
	public String getRecommend() {
		return Recommend;
	}
	public void setRecommend(String recommend) {
		Recommend = recommend;
	}
	public String getRecommendMobile() {
		return RecommendMobile;
	}
	public void setRecommendMobile(String recommendMobile) {
		RecommendMobile = recommendMobile;
	}
	/**
	 * The count reads 0 until it is set, since int fields default to zero.
	 */
	public int getRecommendNum() {
		return RecommendNum;
	}
	public void setRecommendNum(int recommendNum) {
		RecommendNum = recommendNum;
	}
	public String getHouseName() {
		return HouseName;
	}
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	/**
	 * Trade and settlement state share this one String, so callers decide how to interpret it.
	 */
	public String getTradedType() {
		return TradedType;
	}
	public void setTradedType(String tradedType) {
		TradedType = tradedType;
	}
}
