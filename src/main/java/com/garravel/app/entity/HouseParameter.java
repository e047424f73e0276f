/*
 * Carries a house's twelve descriptive parameters as public String fields and lets Android pass
 * them between components as a Parcelable. writeToParcel writes the fields in one fixed order.
 * CREATOR.createFromParcel reads them back in that same order into a fresh instance, so both lists
 * must always change together.
 */
package com.garravel.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HouseParameter implements Parcelable {
	/**开盘时间*/
	public String openTime;
	/**开发商*/
	public String developers;
	/**物业公司*/
	public String propertyCompany;
	/**物业类型*/
	public String propertyType;
	/**建筑类别*/
	public String buildType;
	/**占地面积*/
	public String coveredArea;
	/**装修*/
	public String decoration;
	/**总户数*/
	public String allNum;
	/**停车位*/
	public String carNum;
	/**容积率*/
	public String volumeRate;
	/**绿化率*/
	public String greeningRate;
	/**物业费*/
	public String PropertyCosts;
	
	@Override
	public int describeContents() {
		// Returns 0 because no special contents, such as file descriptors, are flattened into the
		// parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout; a null field is written as a null string and read back
		// as null.
		dest.writeString(this.openTime);
		dest.writeString(this.developers);
		dest.writeString(this.propertyCompany);
		dest.writeString(this.propertyType);
		dest.writeString(this.buildType);
		dest.writeString(this.coveredArea);
		dest.writeString(this.decoration);
		dest.writeString(this.allNum);
		dest.writeString(this.carNum);
		dest.writeString(this.volumeRate);
		dest.writeString(this.greeningRate);
		dest.writeString(this.PropertyCosts);
	}

	public static final Parcelable.Creator<HouseParameter> CREATOR = new Parcelable.Creator<HouseParameter>() {
		
		@Override
		public HouseParameter createFromParcel(Parcel source) {
			// The reads must mirror writeToParcel exactly, or every later value lands in the wrong
			// field.
			HouseParameter he=new HouseParameter();
			he.openTime=source.readString();
			he.developers=source.readString();
			he.propertyCompany=source.readString();
			he.propertyType=source.readString();
			he.buildType=source.readString();
			he.coveredArea=source.readString();
			he.decoration=source.readString();
			he.allNum=source.readString();
			he.carNum=source.readString();
			he.volumeRate=source.readString();
			he.greeningRate=source.readString();
			he.PropertyCosts=source.readString();
			return he;
		}
		@Override
		public HouseParameter[] newArray(int size) {
			return new HouseParameter[size];
		}
	};

}
