/*
 * Checks that ExceptionUtil.analysisCause reports the cause's message when there is a cause, gives
 * Non for a blank message, and also handles plain JDK exceptions. It also checks that
 * DefaultSpiException gives the same result when called directly.
 */
package com.lc.ibps.base.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.lc.ibps.base.core.exception.DefaultException;
import com.lc.ibps.base.core.exception.spi.DefaultSpiException;

import org.junit.jupiter.api.Test;

class ExceptionUtilTest {

	@Test
	void analysesThroughRegisteredService() {
		assertEquals("save failed", ExceptionUtil.analysisCause(new DefaultException("save failed")));
		// A message of only whitespace is treated as absent.
		assertEquals("Non", ExceptionUtil.analysisCause(new DefaultException(" ")));
		assertEquals("disk full", ExceptionUtil.analysisCause(
				new DefaultException("save failed", new IllegalStateException("disk full"))));
		assertEquals("bad id", ExceptionUtil.analysisCause(new IllegalArgumentException("bad id")));
		assertEquals("disk full", new DefaultSpiException().analysis(
				(Exception) new DefaultException("save failed", new IllegalStateException("disk full"))));
	}
}
