/*
 * Turns a throwable into a message string, using a ServiceLoader-registered analyser for its exact
 * class when one exists.
 */
package com.lc.ibps.base.core.util;

import java.util.ServiceLoader;

import com.lc.ibps.base.core.exception.spi.SpiExceptionService;

/**
 * 异常分析工具
 */
public class ExceptionUtil {

	/**
	 * 由对应异常类注册的SpiExceptionService分析异常，无注册时返回异常信息
	 */
	public static String analysisCause(Throwable throwable) {
		String className = throwable.getClass().getName();
		for (SpiExceptionService service : ServiceLoader.load(SpiExceptionService.class)) {
			// Only an exact name matches, so subclasses of a registered exception fall back to
			// getMessage.
			if (className.equals(service.getClassName())) {
				return service.analysis(throwable);
			}
		}
		return throwable.getMessage();
	}
}
