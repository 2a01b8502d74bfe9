package cn.lanveza.bus.support.location;

/**
 * Location service; MainActivity only keeps a field of this type.
 */
public class LocationService {
}
