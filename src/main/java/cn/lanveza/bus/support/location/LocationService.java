package cn.lanveza.bus.support.location;

/**
 * 定位服务; MainActivity only keeps a field of this type.
 */
public class LocationService {
}
