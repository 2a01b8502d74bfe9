/*
 * Serializable holder for one line's details: the LGUID and LName strings, a direction, two time
 * strings, a favourite flag, and the StandInfo list of StationData stops.
 */
package cn.lanveza.bus.model;

import java.io.Serializable;
import java.util.List;

public class LineInfoData implements Serializable{
	String LGUID;
	public String getLGUID() {
		return LGUID;
	}
	public void setLGUID(String value) {
		LGUID = value;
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
	
	String LFStdFTime;
	public String getLFStdFTime() {
		return LFStdFTime;
	}
	public void setLFStdFTime(String value) {
		LFStdFTime = value;
	}
	
	String LFStdETime;
	public String getLFStdETime() {
		return LFStdETime;
	}
	public void setLFStdETime(String value) {
		LFStdETime = value;
	}
	
	List<StationData> StandInfo;
	
	/**
	 * An int rather than a boolean; it reads 0 until set.
	 */
	int is_favorite;
	public int getIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}
	/**
	 * Returns the stored list itself, not a copy, so callers that change it change this object. It
	 * is null until setStandInfo runs.
	 */
	public List<StationData> getStandInfo() {
		return StandInfo;
	}
	public void setStandInfo(List<StationData> stationInfo) {
		StandInfo = stationInfo;
	}
}
