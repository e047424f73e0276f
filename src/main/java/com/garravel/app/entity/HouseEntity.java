/*
 * Serializable description of one house listing: ids and names for developer, area, city and
 * province, price and commission figures with their unit ids and names, location text and
 * coordinates, dates kept as strings, and four child lists for brokers, pictures, hot-property
 * tags and apartments. Every accessor reads or writes its field directly with no checks, so ints
 * start at zero and strings and lists at null. Child lists are stored and returned by reference,
 * so a caller that edits a list from a getter changes this entity. Nothing ties ids to their
 * names, so the caller keeps pairs such as UnitId and UnitName in step.
 */
package com.garravel.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing a field changes it. Serializing an instance also writes the four lists, so every list
 * and element object must itself be serializable.
 */
public class HouseEntity implements Serializable {
	private int Id; // 楼盘ID
	private String Name;// 楼盘名称
	private String Developers;// 开发商
	private int DevelopersId;
	private String AreaName;// 楼盘所在区域
	private int AreaId; // 楼盘所在区域Id
	private String Thumbnail; // 楼盘缩略图
	private String BuildingType;// 建筑类型
	private String BuildingArea; // 建筑面积
	/**
	 * UnitPrice, HighestIncome and CommissionPool are ints, so each must be a whole number within
	 * the int range; the unit for each figure sits in its own id and name fields.
	 */
	private int UnitPrice; // 单价
	private int HighestIncome;
	private int HighestIncomeUnitId;
	private int CommissionPoolUnitId;
	private String UnitName;
	private int CommissionPool;
	private int CustomerNum;
	private String HighestIncomeUnitName;

	private String CommissionPoolUnitName;
	private String Location;
	private String LocationDisplay;
	private int UnitId;
	private int CityId;
	private int ProvinceId;
	private String CityName;
	private int FavoritesId;
	private int FavoritesNum;
	private int RecommendNum;
	/**
	 * OnLineDate, OffLineDate, CreateDate and LastModifyTime are plain strings, so comparing or
	 * ordering them as dates depends on the text format the caller stores.
	 */
	private String OnLineDate;
	private String Intro; // 楼盘简介
	private String Address; // 楼盘详细地址
	private int State; // 楼盘状态
	private String PropertyType; // 物业类型
	private String PropertyCosts; // 物业费用
	private String PropertyCompany; // 物业公司
	/**
	 * Coordinates are strings, so a caller must parse them before any numeric use, and a malformed
	 * value fails only at that point.
	 */
	private String LocationY; // 坐标Y
	private String LocationX; // 坐标X
	private String LastModifyTime; // 最后修改时间
	private String CreateDate; // 楼盘创建时间
	private String Fit;
	private String VolumeRate; // 容积率
	private String GreeningRate; // 绿化率
	private String OffLineDate; // 楼盘下线日期
	private int OrdVal; // 排序
	private int HouseProperty; // 楼盘属性
	private int TopFloor;

	private int SalespersonId; // 销售人员ID

	/**
	 * The field has the same name as its element type; Java reads HouseBrokers as a type inside
	 * the generic and as a field elsewhere, so both uses compile.
	 */
	private List<HouseBrokers> HouseBrokers;
	private List<Pictures> Pictures;

	private List<HouseHotProperties> HouseHotProperties;
	private List<Apartments> Apartments;

	/**
	 * Only calls Object's constructor, leaving every field at its default.
	 */
	public HouseEntity() {
		super();
	}

	public int getTopFloor() {
		return TopFloor;
	}

	public void setTopFloor(int topFloor) {
		TopFloor = topFloor;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String unitName) {
		UnitName = unitName;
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

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getPropertyType() {
		return PropertyType;
	}

	public void setPropertyType(String propertyType) {
		PropertyType = propertyType;
	}

	public String getDevelopers() {
		return Developers;
	}

	public void setDevelopers(String developers) {
		Developers = developers;
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getBuildingArea() {
		return BuildingArea;
	}

	public void setBuildingArea(String buildingArea) {
		BuildingArea = buildingArea;
	}

	/**
	 * Returns the stored list itself, so the caller can see and change this entity's brokers; null
	 * until setHouseBrokers runs.
	 */
	public List<HouseBrokers> getHouseBrokers() {
		return HouseBrokers;
	}

	/**
	 * The parameter shares the field's name, so this. is required; without it the assignment would
	 * copy the parameter onto itself and leave the field null.
	 */
	public void setHouseBrokers(List<HouseBrokers> HouseBrokers) {
		this.HouseBrokers = HouseBrokers;
	}

	public int getCommissionPool() {
		return CommissionPool;
	}

	public void setCommissionPool(int commissionPool) {
		CommissionPool = commissionPool;
	}

	public String getVolumeRate() {
		return VolumeRate;
	}

	public void setVolumeRate(String volumeRate) {
		VolumeRate = volumeRate;
	}

	public String getLastModifyTime() {
		return LastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		LastModifyTime = lastModifyTime;
	}

	public String getPropertyCosts() {
		return PropertyCosts;
	}

	public void setPropertyCosts(String propertyCosts) {
		PropertyCosts = propertyCosts;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public int getHighestIncome() {
		return HighestIncome;
	}

	public void setHighestIncome(int highestIncome) {
		HighestIncome = highestIncome;
	}

	/**
	 * Returns the live list as well, so edits by the caller change this entity.
	 */
	public List<Apartments> getApartments() {
		return Apartments;
	}

	/**
	 * As in setHouseBrokers, this. picks the field over the parameter with the same name.
	 */
	public void setApartments(List<Apartments> Apartments) {
		this.Apartments = Apartments;
	}

	public int getCustomerNum() {
		return CustomerNum;
	}

	public void setCustomerNum(int customerNum) {
		CustomerNum = customerNum;
	}

	public String getHighestIncomeUnitName() {
		return HighestIncomeUnitName;
	}

	public void setHighestIncomeUnitName(String highestIncomeUnitName) {
		HighestIncomeUnitName = highestIncomeUnitName;
	}

	public int getUnitId() {
		return UnitId;
	}

	public void setUnitId(int unitId) {
		UnitId = unitId;
	}

	public int getSalespersonId() {
		return SalespersonId;
	}

	public void setSalespersonId(int salespersonId) {
		SalespersonId = salespersonId;
	}

	public String getCommissionPoolUnitName() {
		return CommissionPoolUnitName;
	}

	public void setCommissionPoolUnitName(String commissionPoolUnitName) {
		CommissionPoolUnitName = commissionPoolUnitName;
	}

	public int getFavoritesId() {
		return FavoritesId;
	}

	public void setFavoritesId(int favoritesId) {
		FavoritesId = favoritesId;
	}

	public int getCommissionPoolUnitId() {
		return CommissionPoolUnitId;
	}

	public void setCommissionPoolUnitId(int commissionPoolUnitId) {
		CommissionPoolUnitId = commissionPoolUnitId;
	}

	public int getHighestIncomeUnitId() {
		return HighestIncomeUnitId;
	}

	public void setHighestIncomeUnitId(int highestIncomeUnitId) {
		HighestIncomeUnitId = highestIncomeUnitId;
	}

	public String getPropertyCompany() {
		return PropertyCompany;
	}

	public void setPropertyCompany(String propertyCompany) {
		PropertyCompany = propertyCompany;
	}

	public String getOffLineDate() {
		return OffLineDate;
	}

	public void setOffLineDate(String offLineDate) {
		OffLineDate = offLineDate;
	}

	public int getOrdVal() {
		return OrdVal;
	}

	public void setOrdVal(int ordVal) {
		OrdVal = ordVal;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public int getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		UnitPrice = unitPrice;
	}

	public String getLocationDisplay() {
		return LocationDisplay;
	}

	public void setLocationDisplay(String locationDisplay) {
		LocationDisplay = locationDisplay;
	}

	public List<Pictures> getPictures() {
		return Pictures;
	}

	/**
	 * Same pattern: without this. the field would stay null.
	 */
	public void setPictures(List<Pictures> Pictures) {
		this.Pictures = Pictures;
	}

	public String getOnLineDate() {
		return OnLineDate;
	}

	public void setOnLineDate(String onLineDate) {
		OnLineDate = onLineDate;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getDevelopersId() {
		return DevelopersId;
	}

	public void setDevelopersId(int developersId) {
		DevelopersId = developersId;
	}

	public int getFavoritesNum() {
		return FavoritesNum;
	}

	public void setFavoritesNum(int favoritesNum) {
		FavoritesNum = favoritesNum;
	}

	public int getRecommendNum() {
		return RecommendNum;
	}

	public void setRecommendNum(int recommendNum) {
		RecommendNum = recommendNum;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getHouseProperty() {
		return HouseProperty;
	}

	public void setHouseProperty(int houseProperty) {
		HouseProperty = houseProperty;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getFit() {
		return Fit;
	}

	public void setFit(String fit) {
		Fit = fit;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getLocationX() {
		return LocationX;
	}

	public void setLocationX(String locationX) {
		LocationX = locationX;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getLocationY() {
		return LocationY;
	}

	public void setLocationY(String locationY) {
		LocationY = locationY;
	}

	public String getBuildingType() {
		return BuildingType;
	}

	public void setBuildingType(String buildingType) {
		BuildingType = buildingType;
	}

	public List<HouseHotProperties> getHouseHotProperties() {
		return HouseHotProperties;
	}

	/**
	 * Same pattern: this. selects the field over the parameter with the same name.
	 */
	public void setHouseHotProperties(List<HouseHotProperties> HouseHotProperties) {
		this.HouseHotProperties = HouseHotProperties;
	}

	public String getGreeningRate() {
		return GreeningRate;
	}

	public void setGreeningRate(String greeningRate) {
		GreeningRate = greeningRate;
	}

}
