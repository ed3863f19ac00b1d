/*
 * Compiles a one-class plugin into a temporary folder while the test runs. It then checks that
 * IbpsClassLoader, pointed at that folder, defines the class itself, and that it reports a missing
 * class or folder with ClassNotFoundException.
 */
package com.lc.ibps.base.core.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IbpsClassLoaderTest {

	@Test
	@SuppressWarnings("unchecked")
	void loadsClassFromFolder(@TempDir Path dir) throws Exception {
		Path source = dir.resolve("src/plugin/Hello.java");
		Files.createDirectories(source.getParent());
		Files.writeString(source, "package plugin; public class Hello implements java.util.function.Supplier<String> {"
				+ " public String get() { return \"hello\"; } }");
		Path classes = dir.resolve("classes");
		// The system compiler returns 0 on success, and it is only available when the tests run on
		// a JDK.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), source.toString()));

		IbpsClassLoader loader = new IbpsClassLoader(classes.toString());
		Class<?> clazz = loader.loadClass("plugin.Hello");
		// The class is on no other classpath, so its defining loader must be this one and not a
		// parent.
		assertSame(loader, clazz.getClassLoader());
		assertEquals("hello", ((Supplier<String>) clazz.getDeclaredConstructor().newInstance()).get());

		assertThrows(ClassNotFoundException.class, () -> loader.loadClass("plugin.Missing"));
		// A loader built on a folder that does not exist fails the same way as a missing class.
		assertThrows(ClassNotFoundException.class, () -> new IbpsClassLoader(dir.resolve("none").toString()).loadClass("plugin.Hello"));
	}
}
