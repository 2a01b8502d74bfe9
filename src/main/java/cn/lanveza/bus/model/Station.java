/*
 * Response wrapper for a station lookup. Its data field holds a StationInnerData, which pairs the
 * station's own StationData with a list of StationLine rows. Every StationLine field is a String
 * with a getter and setter, and both nested classes are Serializable so they can be written out in
 * serialized form.
 */
package cn.lanveza.bus.model;

import java.io.Serializable;
import java.util.List;

public class Station extends BaseBean {

	StationInnerData data;


	public StationInnerData getData() {
		return data;
	}

	public void setData(StationInnerData data) {
		this.data = data;
	}


	/**
	 * Static nested class, so it can be created without a Station instance. Either field is null
	 * until its setter runs.
	 */
	public static class StationInnerData implements Serializable{
		StationData info;
		public StationData getInfo() {
			return info;
		}
		public void setInfo(StationData info) {
			this.info = info;
		}
		List<StationLine> list;

		public List<StationLine> getList() {
			return list;
		}

		public void setList(List<StationLine> list) {
			this.list = list;
		}

	}
	
	public static class StationLine  implements Serializable{

		String Guid;
		public String getGuid() {
			return Guid;
		}
		public void setGuid(String value) {
			Guid = value;
		}

		String LName;
		public String getLName() {
			return LName;
		}
		public void setLName(String value) {
			LName = value;
		}

		String LDirection;
		public String getLDirection() {
			return LDirection;
		}
		public void setLDirection(String value) {
			LDirection = value;
		}

		String DBusCard;
		public String getDBusCard() {
			return DBusCard;
		}
		public void setDBusCard(String value) {
			DBusCard = value;
		}

		String InTime;
		public String getInTime() {
			return InTime;
		}
		public void setInTime(String value) {
			InTime = value;
		}

		String SName;
		public String getSName() {
			return SName;
		}
		public void setSName(String value) {
			SName = value;
		}

		/**
		 * Distince and Distince_str are both kept as Strings. No numeric parsing happens here, so
		 * any conversion is left to the reader.
		 */
		String Distince;
		public String getDistince() {
			return Distince;
		}
		public void setDistince(String value) {
			Distince = value;
		}

		String Distince_str;
		public String getDistince_str() {
			return Distince_str;
		}
		public void setDistince_str(String value) {
			Distince_str = value;
		}

	}
}
