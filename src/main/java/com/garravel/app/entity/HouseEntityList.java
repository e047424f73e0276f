/*
 * Wraps a single HouseEntity; the setter needs this. because its parameter shares the field's
 * name.
 */
package com.garravel.app.entity;

public class HouseEntityList {
	private HouseEntity HouseEntity;

	public HouseEntityList() {
		super();
	}

	public HouseEntity getHouseEntity() {
		return HouseEntity;
	}

	public void setHouseEntity(HouseEntity HouseEntity) {
		this.HouseEntity = HouseEntity;
	}

}
