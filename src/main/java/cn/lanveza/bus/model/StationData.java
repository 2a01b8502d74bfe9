/*
 * Bean that ORMLite maps to the station table and that also carries live arrival values for
 * display. Only fields marked DatabaseField are columns, keyed by SGuid; the others have setters
 * so arrival data can be copied onto rows loaded from the database.
 */
package cn.lanveza.bus.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One station of one line direction (lineId). Field names follow the server's JSON, as in
 * LineInfoData. The live values (BusInfo to S_num_str) come from the arrival answers only.
 */
@DatabaseTable(tableName="station")
public class StationData implements Serializable {
	/**
	 * Primary key: inserting a second row with the same SGuid fails instead of adding a row.
	 */
	@DatabaseField(id = true)
	String SGuid;
	public String getSGuid() {
		return SGuid;
	}

	@DatabaseField
	String SName;
	public String getSName() {
		return SName;
	}

	@DatabaseField
	String SCode;
	public String getSCode() {
		return SCode;
	}

	@DatabaseField
	String NewCode;
	public String getNewCode() {
		return NewCode;
	}

	@DatabaseField
	String lineId;
	public String getLineId() {
		return lineId;
	}

	@DatabaseField
	int sort;

	/**
	 * From here on nothing is a column, so a row read back from the table has these null or 0.
	 */
	String BusInfo;
	public String getBusInfo() {
		return BusInfo;
	}
	public void setBusInfo(String value) {
		BusInfo = value;
	}

	String InTime;
	public String getInTime() {
		return InTime;
	}
	public void setInTime(String value) {
		InTime = value;
	}

	String OutTime;
	public String getOutTime() {
		return OutTime;
	}
	public void setOutTime(String value) {
		OutTime = value;
	}

	String Is_vicinity;
	public String getIs_vicinity() {
		return Is_vicinity;
	}
	public void setIs_vicinity(String value) {
		Is_vicinity = value;
	}

	/**
	 * -1: a bus is at this station; -999: reset before new arrivals are marked.
	 */
	int S_num;
	public int getS_num() {
		return S_num;
	}
	/**
	 * LineInfoAdapter shows its bus mark only for -1, so every other value, the reset -999
	 * included, hides it.
	 */
	public void setS_num(int value) {
		S_num = value;
	}

	String S_num_str;
	public String getS_num_str() {
		return S_num_str;
	}
	public void setS_num_str(String value) {
		S_num_str = value;
	}
}
