/*
 * Member-less marker annotation; with no @Retention, runtime reflection cannot see it.
 */
package com.lc.ibps.base.core.spi.extension;

public @interface Extension {
}
