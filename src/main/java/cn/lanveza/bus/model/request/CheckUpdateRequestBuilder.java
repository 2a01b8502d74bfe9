/*
 * Builds a request with no parameters to a fixed endpoint and wraps it in a SimpleObjectRequest.
 * It passes 1 as RequestBuilder's first argument, where the other builders pass 0.
 */
package cn.lanveza.bus.model.request;

import cn.lanveza.data.request.IRequest;
import cn.lanveza.data.request.impl.RequestBuilder;
import cn.lanveza.data.request.impl.SimpleObjectRequest;

public class CheckUpdateRequestBuilder extends RequestBuilder {

	public CheckUpdateRequestBuilder() {
		super(1, "http://api.transitapp.example/bus/version.php", IRequest.NETWORK_ONLY);
	}

	@Override
	public IRequest build() {
		return new SimpleObjectRequest<>(this);
	}
	

}
