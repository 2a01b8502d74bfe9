/*
 * Response wrapper whose data field holds one line's LineInfoData, or null when unset.
 */
package cn.lanveza.bus.model;

public class LineInfo extends BaseBean {
	LineInfoData data;

	public LineInfoData getData() {
		return data;
	}

	public void setData(LineInfoData data) {
		this.data = data;
	}
	
	
}
