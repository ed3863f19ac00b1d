/*
 * Holds a static ThreadContext, fetched from EnvUtil when any instance's init is called.
 */
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.context.ThreadContext;

/**
 * 线程上下文工具
 */
public class ThreadContextUtil {
	private static ThreadContext threadContext;

	public void init() {
		threadContext = EnvUtil.getBean(ThreadContext.class);
	}
}
