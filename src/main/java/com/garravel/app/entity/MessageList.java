/*
 * Java-serializable record of one message entry. It holds ids for the entry, its subject, the From
 * party, the broker and the house. It also keeps display text and head images for the From party
 * and the broker, a broker user type with its display text, an int state, the message text and a
 * creation date kept as a String. Each field has a plain getter and setter with no validation, and
 * YYInfo carries a list of these.
 */
package com.garravel.app.entity;

import java.io.Serializable;

public class MessageList implements Serializable {

	/**
	 * Fixed version id: Java deserialization rejects a stream whose id differs, so keep it unless
	 * old serialized data should stop loading.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 报备表Id
	 */
	private int Id;
	/**
	 * 房客报备表主键
	 */
	private int SubjectId;
	/**
	 * 房客Id
	 */
	private int FromId;
	/**
	 * 房客显示名
	 */
	private String FromDisplay;
	/**
	 * 房客头像
	 */
	private String FromHumanHead;
	/**
	 * 经纪人Id
	 */
	private int BrokerId;
	/**
	 * 经纪人名称
	 */
	private String Broker;
	/**
	 * 经纪人头像
	 */
	private String BrokerHumanHead;
	/**
	 * 经纪人用户类型
	 */
	private int BrokerUserType;
	/**
	 * 经纪人用户类型显示
	 */
	private String BrokerUserTypeDisplay;
	/**
	 * 楼盘Id
	 */
	private int HouseId;
	/**
	 * 状态
	 */
	private int State;
	/**
	 * 留言
	 */
	private String Message;
	/**
	 * 创建日期
	 */
	private String CreateDate;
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
	public int getFromId() {
		return FromId;
	}
	public void setFromId(int fromId) {
		FromId = fromId;
	}
	public String getFromDisplay() {
		return FromDisplay;
	}
	public void setFromDisplay(String fromDisplay) {
		FromDisplay = fromDisplay;
	}
	public String getFromHumanHead() {
		return FromHumanHead;
	}
	public void setFromHumanHead(String fromHumanHead) {
		FromHumanHead = fromHumanHead;
	}
	public int getBrokerId() {
		return BrokerId;
	}
	public void setBrokerId(int brokerId) {
		BrokerId = brokerId;
	}
	public String getBroker() {
		return Broker;
	}
	public void setBroker(String broker) {
		Broker = broker;
	}
	public String getBrokerHumanHead() {
		return BrokerHumanHead;
	}
	public void setBrokerHumanHead(String brokerHumanHead) {
		BrokerHumanHead = brokerHumanHead;
	}
	/**
	 * The numeric user type and its display text are stored separately and are never kept in sync
	 * here.
	 */
	public int getBrokerUserType() {
		return BrokerUserType;
	}
	public void setBrokerUserType(int brokerUserType) {
		BrokerUserType = brokerUserType;
	}
	public String getBrokerUserTypeDisplay() {
		return BrokerUserTypeDisplay;
	}
	public void setBrokerUserTypeDisplay(String brokerUserTypeDisplay) {
		BrokerUserTypeDisplay = brokerUserTypeDisplay;
	}
	public int getHouseId() {
		return HouseId;
	}
	public void setHouseId(int houseId) {
		HouseId = houseId;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	/**
	 * The date stays a raw String; this class does no parsing or format check.
	 */
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
}
