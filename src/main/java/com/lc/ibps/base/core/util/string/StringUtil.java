/*
 * Thin wrappers over Hutool StrUtil for blank and empty checks and for lowering the first
 * character.
 */
package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.StrUtil;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * Blank also covers whitespace-only text, e.g. " " is blank but not empty.
	 */
	public static boolean isBlank(CharSequence str) {
		return StrUtil.isBlank(str);
	}

	public static boolean isEmpty(CharSequence str) {
		return StrUtil.isEmpty(str);
	}

	public static boolean isNotEmpty(CharSequence str) {
		return StrUtil.isNotEmpty(str);
	}

	/**
	 * 首字母小写
	 */
	public static String lowerFirst(CharSequence str) {
		return StrUtil.lowerFirst(str);
	}
}
