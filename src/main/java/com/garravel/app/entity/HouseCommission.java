/*
 * Holds one house's commission line: a thumbnail reference, a house name and an amount.
 */
package com.garravel.app.entity;

public class HouseCommission {
	private String HouseThumbnail;
	private String HouseName;
	private double CommissionAmount;

	public HouseCommission() {
		super();
	}

	public String getHouseThumbnail() {
		return HouseThumbnail;
	}

	public void setHouseThumbnail(String houseThumbnail) {
		HouseThumbnail = houseThumbnail;
	}

	public String getHouseName() {
		return HouseName;
	}

	public void setHouseName(String houseName) {
		HouseName = houseName;
	}

	/**
	 * The amount is a double, so decimal sums such as 0.1 + 0.2 give 0.30000000000000004 rather
	 * than exactly 0.3.
	 */
	public double getCommissionAmount() {
		return CommissionAmount;
	}

	public void setCommissionAmount(double commissionAmount) {
		CommissionAmount = commissionAmount;
	}
}
