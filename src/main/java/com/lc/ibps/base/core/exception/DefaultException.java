/*
 * Default exception that passes its message, and optionally a cause, straight to BaseException.
 */
package com.lc.ibps.base.core.exception;

/**
 * 默认异常
 */
public class DefaultException extends BaseException {
	private static final long serialVersionUID = 1L;

	public DefaultException(String message) {
		super(message);
	}

	public DefaultException(String message, Throwable cause) {
		super(message, cause);
	}
}
