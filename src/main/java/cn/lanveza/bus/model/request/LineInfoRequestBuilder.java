/*
 * Builds a request to a fixed endpoint with lineId as the Guid parameter; build wraps the builder
 * in a SimpleObjectRequest.
 */
package cn.lanveza.bus.model.request;

import cn.lanveza.data.request.IRequest;
import cn.lanveza.data.request.impl.RequestBuilder;
import cn.lanveza.data.request.impl.SimpleObjectRequest;

public class LineInfoRequestBuilder extends RequestBuilder {

	public LineInfoRequestBuilder(String lineId) {
		super(0, "http://jmweb.2500city.com:9001/serviceapi/bus/getLineInfo", IRequest.NETWORK_ONLY);
		// lineId goes to addParam unchecked, so null or empty values reach it as given.
		addParam("Guid", lineId);
		
	}

	@Override
	public IRequest build() {
		return new SimpleObjectRequest<>(this);
	}
	

}
