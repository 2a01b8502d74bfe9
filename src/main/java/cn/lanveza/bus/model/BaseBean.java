/*
 * Base of the answer beans; subclasses add their own data field beside the shared errorCode.
 */
package cn.lanveza.bus.model;

import java.io.Serializable;

/**
 * Common part of every server answer. errorCode 0 means success.
 */
public class BaseBean implements Serializable {
	int errorCode;

	public int getErrorCode() {
		return errorCode;
	}
}
