/*
 * Carries the server's VersionData under data, beside the inherited errorCode.
 */
package cn.lanveza.bus.model;

/**
 * Answer of version.php.
 */
public class Version extends BaseBean {
	VersionData data;

	public VersionData getData() {
		return data;
	}
}
