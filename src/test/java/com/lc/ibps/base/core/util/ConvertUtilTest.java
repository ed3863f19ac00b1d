/*
 * Checks ConvertUtil's conversions: strings to typed values with a default on null, numbers to
 * Float, and maps or JSON text to maps and lists of maps. Input it cannot turn into the requested
 * shape gives null.
 */
package com.lc.ibps.base.core.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConvertUtilTest {

	@Test
	void convertsValues() {
		assertEquals(42, ConvertUtil.convertValueIfNecessary("42", Integer.class));
		assertEquals(7, ConvertUtil.convertValueIfNecessary(null, Integer.class, 7));
		assertEquals(3f, ConvertUtil.convertToFloat(3));
		assertEquals(2.5f, ConvertUtil.convertToFloat(2.5d));
		// A numeric string is not parsed here; only Number inputs convert.
		assertNull(ConvertUtil.convertToFloat("2.5"));
	}

	@Test
	@SuppressWarnings("rawtypes")
	void convertsMapsAndJson() {
		Map<String, Object> map = Collections.singletonMap("a", 1);
		// Map input comes back as the same instance, not a copy.
		assertSame(map, ConvertUtil.convertToMap(map));
		assertEquals(map, ConvertUtil.convertToMap("{\"a\":1}"));
		assertNull(ConvertUtil.convertToMap("not json"));
		// Valid JSON that is an array is still not a map, and the reverse holds for
		// convertToMapList.
		assertNull(ConvertUtil.convertToMap("[1]"));
		List<Map> list = ConvertUtil.convertToMapList("[{\"a\":1},{\"b\":2}]");
		assertEquals(2, list.size());
		assertEquals(2, list.get(1).get("b"));
		assertNull(ConvertUtil.convertToMapList("{\"a\":1}"));
	}
}
