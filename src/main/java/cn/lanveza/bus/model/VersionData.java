/*
 * Newest build as the server reports it; UpdateUtils copies url, md5 and size into the download
 * job and shows versionName and description in the update dialog.
 */
package cn.lanveza.bus.model;

import java.io.Serializable;

/**
 * The newest version on the server and the file to update to.
 */
public class VersionData implements Serializable {
	int versionCode;
	public int getVersionCode() {
		return versionCode;
	}

	int forcedUpdateCode;
	public int getForcedUpdateCode() {
		return forcedUpdateCode;
	}

	String versionName;
	public String getVersionName() {
		return versionName;
	}

	String description;
	public String getDescription() {
		return description;
	}

	String url;
	public String getUrl() {
		return url;
	}

	String md5;
	public String getMd5() {
		return md5;
	}

	long size;
	public long getSize() {
		return size;
	}
}
