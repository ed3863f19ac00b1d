/*
 * Starts the demo application in three setups to check which core beans the auto-configuration
 * registers. The first is the default set, the second has a host-supplied ThreadContext that
 * displaces the default one, and the third has none at all when the core switch is off. Each
 * context closes at the end of its try block, and thread context values are cleared after every
 * test.
 */
package com.lc.ibps.base.core;

import static org.junit.jupiter.api.Assertions.*;

import com.lc.ibps.base.core.context.DefaultThreadContext;
import com.lc.ibps.base.core.context.ThreadContext;
import com.lc.ibps.base.core.demo.DemoApplication;
import com.lc.ibps.base.core.util.EnvUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

class AutoConfigureTest {

	@AfterEach
	void cleanContext() {
		// A fresh instance is used for cleaning, so this relies on the stored values being bound
		// to the thread rather than to one instance.
		new DefaultThreadContext().cleanAll();
	}

	@Test
	void startingApplicationGetsTheCoreBeans() {
		// The appid argument becomes an environment property, and EnvUtil's static getProperty can
		// read it only because startup hands EnvUtil this context.
		try (ConfigurableApplicationContext context = SpringApplication.run(DemoApplication.class, "--appid=shop")) {
			assertInstanceOf(EnvUtil.class, context.getBean("envUtil"));
			assertInstanceOf(DefaultThreadContext.class, context.getBean("defaultThreadContext"));
			assertTrue(context.containsBean("threadContextUtil"));
			assertTrue(context.containsBean("i18nUtil"));
			assertEquals("shop", EnvUtil.getProperty("appid"));
		}
	}

	@Test
	void hostThreadContextReplacesTheDefault() {
		// Registering HostContext alongside the demo makes the host's bean the only ThreadContext,
		// and the default one backs off.
		try (ConfigurableApplicationContext context = SpringApplication.run(new Class<?>[] {DemoApplication.class, HostContext.class}, new String[0])) {
			assertSame(context.getBean("hostContext"), context.getBean(ThreadContext.class));
			assertFalse(context.containsBean("defaultThreadContext"));
		}
	}

	@Configuration
	static class HostContext {
		@Bean
		ThreadContext hostContext() {
			return new DefaultThreadContext();
		}
	}

	@Test
	void disabledGivesNoBeans() {
		// Setting the core enabled flag to false must remove all four beans, not just some of
		// them.
		try (ConfigurableApplicationContext context = SpringApplication.run(DemoApplication.class, "--com.lc.core.enabled=false")) {
			for (String name : new String[] {"envUtil", "defaultThreadContext", "threadContextUtil", "i18nUtil"}) {
				assertFalse(context.containsBean(name), name);
			}
		}
	}
}
