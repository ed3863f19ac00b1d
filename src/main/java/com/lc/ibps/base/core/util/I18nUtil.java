/*
 * Holds a static MessageSource, fetched from EnvUtil when any instance's init is called.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.MessageSource;

/**
 * 国际化工具
 */
public class I18nUtil {
	private static MessageSource messageSource;

	public void init() {
		messageSource = EnvUtil.getBean(MessageSource.class);
	}
}
