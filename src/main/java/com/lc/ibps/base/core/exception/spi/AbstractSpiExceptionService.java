/*
 * Turns an exception into a message: an Exception with a cause is passed on as that cause to the
 * Throwable overload, which calls the subclass's doAnalysis(Throwable).
 */
package com.lc.ibps.base.core.exception.spi;

public abstract class AbstractSpiExceptionService implements SpiExceptionService {

	@Override
	public String analysis(Exception exception) {
		// Only the direct cause is passed on; deeper causes are left to doAnalysis.
		if(null!=exception && null!=exception.getCause()){
			return analysis(exception.getCause());
		}
		return doAnalysis(exception);
	}

	@Override
	public String analysis(Throwable throwable) {
		if(null==throwable){
			return "";
		}
		return doAnalysis(throwable);
	}

	/**
	 * Reached only for a null or cause-less Exception, and returns empty unless a subclass
	 * overrides it.
	 */
	public String doAnalysis(Exception exception) {
		return "";
	}

	public abstract String doAnalysis(Throwable throwable) ;
}
