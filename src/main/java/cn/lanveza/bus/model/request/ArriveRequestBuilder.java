/*
 * Builds a request to a fixed endpoint, sending lineId as the xl parameter and direction as fx.
 */
package cn.lanveza.bus.model.request;

import cn.lanveza.data.request.IRequest;
import cn.lanveza.data.request.impl.RequestBuilder;
import cn.lanveza.data.request.impl.SimpleStringRequest;

public class ArriveRequestBuilder extends RequestBuilder {

	public ArriveRequestBuilder(String lineId, String direction) {
		super(0, "http://www.jmbus.com.cn:2222/busDZ.ashx", IRequest.NETWORK_ONLY);
		addParam("xl", lineId);
		addParam("fx", direction);
	}

	@Override
	public IRequest build() {
		// Wraps this builder in a SimpleStringRequest, unlike the object-request builders beside
		// it.
		return new SimpleStringRequest<>(this);
	}
	

}
