/*
 * Starts one demo application for the whole class with command-line properties and checks
 * EnvUtil's static access to it. It covers typed reads with defaults, reading from the thread
 * context, binding of lists and objects, bean registration and scanning at runtime, and event
 * publishing. Before each test the context is handed to EnvUtil again and the thread context is
 * cleared, so values put there by one test do not reach another.
 */
package com.lc.ibps.base.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.lc.ibps.base.core.context.ThreadContext;
import com.lc.ibps.base.core.demo.DemoApplication;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

class EnvUtilTest {
	/**
	 * Shared by every test in the class and closed once after all of them.
	 */
	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void start() {
		// The two servers entries spell the key as user-name and userName; both must bind to the
		// same userName field.
		context = SpringApplication.run(DemoApplication.class, "--demo.port=8080", "--demo.blank=",
				"--demo.hosts[0]=a", "--demo.hosts[1]=b", "--demo.server.user-name=admin", "--demo.server.port=22",
				"--demo.servers[0].user-name=x", "--demo.servers[1].userName=y");
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@BeforeEach
	void cleanContext() {
		// EnvUtil holds the context statically, and other test classes start their own
		// applications, so it is pointed back at this one each time.
		EnvUtil.setOnlineContext(context);
		EnvUtil.getBean(ThreadContext.class).cleanAll();
	}

	public static class Server {
		private String userName;
		private int port;
	}

	@Component
	public static class ScannedBean {
	}

	public static class Registered {
	}

	@Test
	void readsTypedAndCachedProperties() {
		Environment env = context.getEnvironment();
		assertEquals(8080, EnvUtil.getProperty("demo.port", Integer.class));
		assertEquals("8080", EnvUtil.getProperty("demo.port"));
		assertEquals("none", EnvUtil.getProperty("demo.missing", "none"));
		assertEquals(5, EnvUtil.getProperty("demo.absent", Integer.class, 5));
		// With the flag true an empty value is kept as it is; with false it is replaced by the
		// default.
		assertEquals("", EnvUtil.getProperty("demo.blank", "dflt", true));
		assertEquals("dflt", EnvUtil.getProperty("demo.blank", "dflt", false));
		// No appid argument is passed here, so getAppid returns lc.
		assertEquals("lc", EnvUtil.getAppid(env));

		// demo.cached is not on the command line, so the value read back can only come from the
		// thread context.
		EnvUtil.getBean(ThreadContext.class).addProperty("demo.cached", "from-context");
		assertEquals("from-context", EnvUtil.getProperty("demo.cached"));

		// Indexed keys such as demo.hosts[0] and demo.hosts[1] bind in order into a list.
		assertEquals(Arrays.asList("a", "b"), EnvUtil.getProperties(env, "demo.hosts", String.class));
		Server server = EnvUtil.getObjectProperty(env, "demo.server", Server.class);
		assertEquals("admin", server.userName);
		assertEquals(22, server.port);
		List<Server> servers = EnvUtil.getObjectProperties(env, "demo.servers", Server.class);
		assertEquals(2, servers.size());
		assertEquals("y", servers.get(1).userName);
	}

	@Test
	void registersScansAndPublishes() {
		EnvUtil.registerBean(Registered.class);
		assertInstanceOf(Registered.class, EnvUtil.getBean("registered"));
		// Given a bean name and a second name, registerBean adds an alias, so both names resolve
		// to the same instance.
		EnvUtil.registerBean("registered", "registeredAlias");
		assertSame(EnvUtil.getBean("registered"), EnvUtil.getBean("registeredAlias"));
		EnvUtil.unregisterBean("registered");
		// Once the bean is unregistered, looking it up by name gives null rather than an
		// exception.
		assertNull(EnvUtil.getBean("registered"));

		EnvUtil.registerBean("single", (Object) "value");
		assertEquals("value", EnvUtil.getBean("single"));

		// Scanning registers the component classes of the package, and ScannedBean must end up
		// registered exactly once.
		EnvUtil.scanBeans("com.lc.ibps.base.core.util");
		assertNotNull(EnvUtil.getBean(ScannedBean.class));
		assertEquals(1, EnvUtil.getBeansOfType(ScannedBean.class).size());
		assertTrue(EnvUtil.scanPackages("com.lc.ibps.base.core.util").contains(ScannedBean.class.getName()));

		AtomicReference<Object> received = new AtomicReference<>();
		// The listener added to the context receives the event published through EnvUtil, with
		// hello as its source.
		context.addApplicationListener(event -> received.set(event.getSource()));
		EnvUtil.publishEvent(new ApplicationEvent("hello") {});
		assertEquals("hello", received.get());
	}
}
