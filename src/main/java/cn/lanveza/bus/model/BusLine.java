/*
 * Carries the list of lines under data, next to the inherited errorCode.
 */
package cn.lanveza.bus.model;

import java.util.List;

/**
 * Answer of line.php: every line.
 */
public class BusLine extends BaseBean {
	List<BusLineData> data;

	public List<BusLineData> getData() {
		return data;
	}
}
