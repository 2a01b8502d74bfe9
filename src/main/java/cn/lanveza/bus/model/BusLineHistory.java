/*
 * Row of the history table kept by ORMLite, at most one per line name because lineName is the id
 * column. It carries the same line fields as BusLineData, plus modifyTime and minus sort.
 * createByBusLineData builds one from a line record and stamps the moment of conversion, so
 * ordering rows on modifyTime orders them by when they were last converted.
 */
package cn.lanveza.bus.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="history")
public class BusLineHistory implements Serializable {

	/**
	 * Wall-clock milliseconds since the Unix epoch, as given by System.currentTimeMillis in
	 * createByBusLineData. A row built any other way stays 0 until setModifyTime is called.
	 */
	@DatabaseField
	long modifyTime;
	
	/**
	 * Primary key column. Rebuilding history for a line that is already present targets the same
	 * key, so the table holds at most one row per line name.
	 */
	@DatabaseField(id = true)
	String lineName;

	
	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	@DatabaseField
	int upstreamId;
	public int getUpstreamId() {
		return upstreamId;
	}

	public void setUpstreamId(int upstreamId) {
		this.upstreamId = upstreamId;
	}

	@DatabaseField
	int downstreamId;
	public int getDownstreamId() {
		return downstreamId;
	}

	public void setDownstreamId(int downstreamId) {
		this.downstreamId = downstreamId;
	}

	@DatabaseField
	String upstreamStation;
	public String getUpstreamStation() {
		return upstreamStation;
	}

	public void setUpstreamStation(String upstreamStation) {
		this.upstreamStation = upstreamStation;
	}

	@DatabaseField
	String downstreamStation;
	public String getDownstreamStation() {
		return downstreamStation;
	}

	public void setDownstreamStation(String downstreamStation) {
		this.downstreamStation = downstreamStation;
	}

	public long getModifyTime() {
	    return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
	    this.modifyTime = modifyTime;
	}

	@DatabaseField
	String price;
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@DatabaseField
	String interval;
	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	@DatabaseField
	String upstreamTime;
	public String getUpstreamTime() {
		return upstreamTime;
	}

	public void setUpstreamTime(String upstreamTime) {
		this.upstreamTime = upstreamTime;
	}

	@DatabaseField
	String downstreamTime;
	public String getDownstreamTime() {
		return downstreamTime;
	}

	public void setDownstreamTime(String downstreamTime) {
		this.downstreamTime = downstreamTime;
	}

	@DatabaseField
	String ticketSystem;
	public String getTicketSystem() {
		return ticketSystem;
	}

	public void setTicketSystem(String ticketSystem) {
		this.ticketSystem = ticketSystem;
	}

	@DatabaseField
	String upstreamKey;
	public String getUpstreamKey() {
		return upstreamKey;
	}

	public void setUpstreamKey(String upstreamKey) {
		this.upstreamKey = upstreamKey;
	}

	@DatabaseField
	String downstreamKey;
	public String getDownstreamKey() {
		return downstreamKey;
	}

	public void setDownstreamKey(String downstreamKey) {
		this.downstreamKey = downstreamKey;
	}

	@DatabaseField
	String shortName;
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}


	
	
	/**
	 * Copies the thirteen fields both types share and sets modifyTime to the current time, so
	 * converting the same line twice yields rows that differ only in that stamp. The line's sort
	 * value is not carried, so converting back with BusLineData.createByBusLineHistory gives sort
	 * 0. A null argument throws NullPointerException.
	 */
	public static BusLineHistory createByBusLineData(BusLineData operatingBusLine) {
		BusLineHistory data = new BusLineHistory();
		data.setLineName(operatingBusLine.getLineName());
		data.setDownstreamId(operatingBusLine.getDownstreamId());
		data.setDownstreamStation(operatingBusLine.getDownstreamStation());
		data.setUpstreamId(operatingBusLine.getUpstreamId());
		data.setUpstreamStation(operatingBusLine.getUpstreamStation());
		data.setUpstreamTime(operatingBusLine.getUpstreamTime());
		data.setDownstreamTime(operatingBusLine.getDownstreamTime());
		data.setPrice(operatingBusLine.getPrice());
		data.setTicketSystem(operatingBusLine.getTicketSystem());
		// Taken at conversion rather than from the source, because BusLineData has no timestamp
		// field. It is the only value here not copied from the argument.
		data.setModifyTime(System.currentTimeMillis());
		data.setInterval(operatingBusLine.getInterval());
		
		data.setUpstreamKey(operatingBusLine.getUpstreamKey());
		data.setDownstreamKey(operatingBusLine.getDownstreamKey());
		data.setShortName(operatingBusLine.getShortName());
		
		return data;
	}
}
