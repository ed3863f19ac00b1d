/*
 * Emptiness checks that delegate to Hutool's ObjectUtil; isNotEmpty is just the negation of
 * isEmpty.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.ObjectUtil;

/**
 * 对象判空工具
 */
public class BeanUtils {

	/**
	 * null、空字符串、空集合、空Map、空数组为空
	 */
	public static boolean isEmpty(Object obj) {
		return ObjectUtil.isEmpty(obj);
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}
}
