/*
 * Builds messages for DefaultException, the class named by getClassName. A cause-less exception
 * yields its own message, or "Non" when the message is blank. An exception with a cause yields
 * whatever ExceptionUtil.analysisCause returns for that cause, and a null argument yields "Non".
 */
package com.lc.ibps.base.core.exception.spi;

import com.lc.ibps.base.core.exception.DefaultException;
import com.lc.ibps.base.core.util.ExceptionUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

public class DefaultSpiException extends AbstractSpiExceptionService{

	@Override
	public String getClassName() {
		return DefaultException.class.getName();
	}

	@Override
	public String doAnalysis(Exception exception) {
		if(exception==null){
			return "Non";
		}
		StringBuilder message = new StringBuilder();
    	// For example, an exception with message "timeout" and no cause gives "timeout", while a
    	// blank message gives "Non".
    	if(exception.getCause()==null){
    		String errorMessage = exception.getMessage();
    		String error = StringUtil.isBlank(errorMessage)?"Non":errorMessage;
    		message.append(error);
    	}else{
    		message.append(ExceptionUtil.analysisCause( exception.getCause() )); 
    	}
		return message.toString();
	}

	@Override
	public String doAnalysis(Throwable throwable) {
		if(throwable==null){
			return "Non";
		}
		StringBuilder message = new StringBuilder();
    	if(throwable.getCause()==null){
    		String errorMessage = throwable.getMessage();
    		String error = StringUtil.isBlank(errorMessage)?"Non":errorMessage;
    		message.append(error);
    	}else{
    		message.append(ExceptionUtil.analysisCause( throwable.getCause() )); 
    	}
		return message.toString();
	}

}
