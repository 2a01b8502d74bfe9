/*
 * Builds a request with no parameters to a fixed endpoint, passing 0 and IRequest.NETWORK_ONLY to
 * RequestBuilder; build wraps the builder in a SimpleObjectRequest.
 */
package cn.lanveza.bus.model.request;

import cn.lanveza.data.request.IRequest;
import cn.lanveza.data.request.impl.RequestBuilder;
import cn.lanveza.data.request.impl.SimpleObjectRequest;

public class BusLineRequestBuilder extends RequestBuilder {

	public BusLineRequestBuilder() {
		super(0, "http://api.transitapp.example/bus/line.php", IRequest.NETWORK_ONLY);
		
	}

	@Override
	public IRequest build() {
		return new SimpleObjectRequest<>(this);
	}
	

}
