/*
 * Contract for pluggable exception analysers, each matched to exceptions by exact class name.
 */
package com.lc.ibps.base.core.exception.spi;

/**
 * 异常分析服务，由ServiceLoader加载
 */
public interface SpiExceptionService {

	/**
	 * 分析的异常类名
	 */
	String getClassName();

	String analysis(Exception exception);

	String analysis(Throwable throwable);
}
