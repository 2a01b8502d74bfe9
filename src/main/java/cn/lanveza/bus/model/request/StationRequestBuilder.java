/*
 * Builds a request to a fixed endpoint with the station value sent as NoteGuid; build wraps the
 * builder in a SimpleObjectRequest.
 */
package cn.lanveza.bus.model.request;

import cn.lanveza.data.request.IRequest;
import cn.lanveza.data.request.impl.RequestBuilder;
import cn.lanveza.data.request.impl.SimpleObjectRequest;

public class StationRequestBuilder extends RequestBuilder {

	public StationRequestBuilder(String station) {
		super(0, "http://jmweb.2500city.com:9001/serviceapi/bus/getStationInfo", IRequest.NETWORK_ONLY);
		addParam("NoteGuid", station);
	}

	@Override
	public IRequest build() {
		return new SimpleObjectRequest<>(this);
	}
	

}
