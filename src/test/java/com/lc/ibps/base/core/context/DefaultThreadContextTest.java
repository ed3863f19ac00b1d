/*
 * Checks that DefaultThreadContext stores values under an optional group key, skips empty keys and
 * values, and cleans by key, by group or all at once. It also checks that threads started later
 * see the values.
 */
package com.lc.ibps.base.core.context;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DefaultThreadContextTest {
	private final ThreadContext context = new DefaultThreadContext();

	@AfterEach
	void cleanContext() {
		context.cleanAll();
	}

	@Test
	void keepsPropertiesPerContextAndCleansThem() {
		context.addProperty("user", "id", "7");
		context.addProperty("name", "demo");
		// An empty key is ignored, and an empty value is not stored, so getProperty on blank
		// returns null.
		context.addProperty("", "ignored");
		context.addProperty("blank", "");
		assertEquals("7", context.getProperty("user", "id"));
		assertEquals("demo", context.getProperty("name"));
		assertNull(context.getProperty("blank"));
		// The value stored as user/id is not found under the bare key id, because groups keep
		// their own keys.
		assertNull(context.getProperty("id"));

		context.cleanProperty("name");
		assertNull(context.getProperty("name"));
		context.cleanProperty("user", "id");
		assertNull(context.getProperty("user", "id"));

		context.addProperty("user", "id", "8");
		context.clean("user");
		assertNull(context.getProperty("user", "id"));

		context.addProperty("name", "demo");
		context.cleanAll();
		assertNull(context.getProperty("name"));
	}

	@Test
	void childThreadSeesParentContext() throws InterruptedException {
		context.addProperty("name", "parent");
		AtomicReference<Object> seen = new AtomicReference<>();
		// The child is created after the value is set and inherits it; join makes sure seen is
		// filled before the assertion reads it.
		Thread child = new Thread(() -> seen.set(context.getProperty("name")));
		child.start();
		child.join();
		assertEquals("parent", seen.get());
	}
}
