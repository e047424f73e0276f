/*
 * Serializable record that joins one entry's own data (ids, broker details, subject, services,
 * order value, state, dates) with the related house's details (name, address, thumbnail, lowest
 * price and unit, coordinates, intro). It also holds the latest follow-up (id, sender, head image,
 * message, time), several counters and two nested lists, Guests and MessageList. Every member is a
 * plain field with a getter and setter that store or return the value as is. No method derives one
 * field from another, so counters and lists can disagree unless the caller keeps them consistent.
 */
package com.garravel.app.entity;

import java.io.Serializable;
import java.util.List;

/**我的预约*/
public class YYInfo implements Serializable {

	/**
	 * Fixed version id. Writing this object also writes both lists, and any list or element that
	 * is not serializable makes writeObject throw NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	/**楼盘Id*/
	private int HouseId;
	/**表Id*/
	private int Id;
	/**新增的经济人Id*/
	private int BrokerId;
	/**经纪人名字*/
	private String Broker;
	/**经纪人用户类型显示*/
	private String BrokerUserTypeDisplay;
	/**经纪人用户类型*/
	private int BrokerUserType;
	/***经纪人头像*/
	private String BrokerHumanHead;
	/**主题*/
	private String Subject;
	/*** 创建日期**/
	private String CreateDate;
	/***服务**/
	private String Service;
	/***车辆服务**/
	private String CarService;
	/**排序值*/
	private int OrdVal;
	/**状态*/
	private int State;
	/**最后修改时间*/
	private String LastModifyTime;
	
	
	/**楼盘名**/
	private String HouseName;
	/**楼盘详细地址*/
	private String HouseAddress;
	/**楼盘缩略图*/
	private String HouseThumbnail;
	/***最低价***/
	private int HouseUnitPrice;
	/***单位**/
	private String HouseUnitName;
	/**地址经度*/
	private String HouseLocationX;
	/**地址纬度*/
	private String HouseLocationY;
	/***地址显示*/
	private String HouseLocationDisplay;
	/**楼盘简要描述**/
	private String HouseIntro;
	/***最新回访Id**/
	private int LastSendId;
	/***最新回访人**/
	private String LastSend;
	/***最新回访人头像**/
	private String LastSendHumanHead;
	/***最新回访描述**/
	private String LastSendMessage;
	/***最新回访时间**/
	private String LastSendTime;
	/**人数 预约人数**/
	private int PeopleNum;
	/**用户收藏楼盘数量**/
	private int FavoritesNum;
	/**楼盘id 我是否收藏**/
	private int FavoritesId;
	/**客户数**/
	private int CustomerNum;
	/**推荐数**/
	private int RecommendNum;
	/**客户**/
	private int GuestNum;
	public int getHouseId() {
		return HouseId;
	}
	public void setHouseId(int houseId) {
		HouseId = houseId;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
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
	public String getBrokerUserTypeDisplay() {
		return BrokerUserTypeDisplay;
	}
	public void setBrokerUserTypeDisplay(String brokerUserTypeDisplay) {
		BrokerUserTypeDisplay = brokerUserTypeDisplay;
	}
	public int getBrokerUserType() {
		return BrokerUserType;
	}
	public void setBrokerUserType(int brokerUserType) {
		BrokerUserType = brokerUserType;
	}
	public String getBrokerHumanHead() {
		return BrokerHumanHead;
	}
	public void setBrokerHumanHead(String brokerHumanHead) {
		BrokerHumanHead = brokerHumanHead;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getService() {
		return Service;
	}
	public void setService(String service) {
		Service = service;
	}
	public String getCarService() {
		return CarService;
	}
	public void setCarService(String carService) {
		CarService = carService;
	}
	public int getOrdVal() {
		return OrdVal;
	}
	public void setOrdVal(int ordVal) {
		OrdVal = ordVal;
	}
	/**
	 * State is an opaque int; this class does not define the meaning of each value.
	 */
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
	public String getHouseName() {
		return HouseName;
	}
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	public String getHouseThumbnail() {
		return HouseThumbnail;
	}
	public void setHouseThumbnail(String houseThumbnail) {
		HouseThumbnail = houseThumbnail;
	}
	/**
	 * The price is a whole number, and the unit it is measured in comes from HouseUnitName, not
	 * from this value.
	 */
	public int getHouseUnitPrice() {
		return HouseUnitPrice;
	}
	public void setHouseUnitPrice(int houseUnitPrice) {
		HouseUnitPrice = houseUnitPrice;
	}
	public String getHouseUnitName() {
		return HouseUnitName;
	}
	public void setHouseUnitName(String houseUnitName) {
		HouseUnitName = houseUnitName;
	}
	
	/**
	 * This list field shares its name with its element type. In type positions the name means the
	 * type, while in expression positions inside this class a bare Guests resolves to the field
	 * first.
	 */
	private List<Guests> Guests;
	/**
	 * Returns the stored list itself, which is null until set, so changes made through it alter
	 * this object's state.
	 */
	public List<Guests> getGuests() {
		return Guests;
	}
	public void setGuests(List<Guests> guests) {
		Guests = guests;
	}
	/**
	 * MessageList follows the same pattern: field and type share one name, and the setter keeps
	 * the caller's list instead of copying it.
	 */
	private List<MessageList> MessageList;
	public List<MessageList> getMessageList() {
		return MessageList;
	}
	public void setMessageList(List<MessageList> messageList) {
		MessageList = messageList;
	}
	/*
	 * 获取楼盘详细地址
	 */
		public String getHouseAddress() {
			return HouseAddress;
		}
		/**设置楼盘详细地址**/
		public void setHouseAddress(String houseAddress) {
			HouseAddress = houseAddress;
		}
		/**获取楼盘经度 */
		public String getHouseLocationX() {
			return HouseLocationX;
		}
		public void setHouseLocationX(String houseLocationX) {
			HouseLocationX = houseLocationX;
		}
		/**获取楼盘纬度 */
		public String getHouseLocationY() {
			return HouseLocationY;
		}
		public void setHouseLocationY(String houseLocationY) {
			HouseLocationY = houseLocationY;
		}
		/**获取楼盘地址 */
		public String getHouseLocationDisplay() {
			return HouseLocationDisplay;
		}
		public void setHouseLocationDisplay(String houseLocationDisplay) {
			HouseLocationDisplay = houseLocationDisplay;
		}
		/**获取楼盘简要说明 */
		public String getHouseIntro() {
			return HouseIntro;
		}
		public void setHouseIntro(String houseIntro) {
			HouseIntro = houseIntro;
		}
		/**获取最新回访人编号 */
		public int getLastSendId() {
			return LastSendId;
		}
		public void setLastSendId(int lastSendId) {
			LastSendId = lastSendId;
		}
		/**获取最新回访人 */
		public String getLastSend() {
			return LastSend;
		}
		public void setLastSend(String lastSend) {
			LastSend = lastSend;
		}
		public String getLastSendHumanHead() {
			return LastSendHumanHead;
		}
		public void setLastSendHumanHead(String lastSendHumanHead) {
			LastSendHumanHead = lastSendHumanHead;
		}
		/**获取最新回访内容 */
		public String getLastSendMessage() {
			return LastSendMessage;
		}
		public void setLastSendMessage(String lastSendMessage) {
			LastSendMessage = lastSendMessage;
		}
		public String getLastSendTime() {
			return LastSendTime;
		}
		public void setLastSendTime(String lastSendTime) {
			LastSendTime = lastSendTime;
		}
		/**
		 * GuestNum is a separate stored counter and is not computed from the size of the Guests
		 * list.
		 */
		public int getGuestNum() {
			return GuestNum;
		}
		public void setGuestNum(int guestNum) {
			GuestNum = guestNum;
		}
		/***获取预约人数**/
		public int getPeopleNum() {
			return PeopleNum;
		}
		public void setPeopleNum(int peopleNum) {
			PeopleNum = peopleNum;
		}
		public int getFavoritesNum() {
			return FavoritesNum;
		}
		public void setFavoritesNum(int favoritesNum) {
			FavoritesNum = favoritesNum;
		}
		/**
		 * Stored as given; like the other int counters, it reads 0 until set.
		 */
		public int getFavoritesId() {
			return FavoritesId;
		}
		public void setFavoritesId(int favoritesId) {
			FavoritesId = favoritesId;
		}
		public int getCustomerNum() {
			return CustomerNum;
		}
		public void setCustomerNum(int customerNum) {
			CustomerNum = customerNum;
		}
		/**
		 * RecommendNum and CustomerNum are independent stored counts, and their setters accept any
		 * int, including negatives.
		 */
		public int getRecommendNum() {
			return RecommendNum;
		}
		public void setRecommendNum(int recommendNum) {
			RecommendNum = recommendNum;
		}
}
