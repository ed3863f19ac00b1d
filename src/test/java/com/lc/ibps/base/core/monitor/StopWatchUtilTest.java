/*
 * Exercises StopWatchUtil's three timing scopes, the plain, Current and Local method families,
 * inside a running demo application. Timing is tried first switched off and then with
 * stopwatch.enabled set. Step names in the pretty output take the form id:group:task. The watches
 * and thread context are cleaned after each test so no timing carries over.
 */
package com.lc.ibps.base.core.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.lc.ibps.base.core.context.DefaultThreadContext;
import com.lc.ibps.base.core.demo.DemoApplication;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.event.Level;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

class StopWatchUtilTest {

	@AfterEach
	void cleanContext() {
		new DefaultThreadContext().cleanAll();
		StopWatchUtil.clean();
	}

	@Test
	void offWithoutProperty() {
		try (ConfigurableApplicationContext context = SpringApplication.run(DemoApplication.class)) {
			StopWatchUtil.initAndStart("req", Level.INFO, "load", "query");
			// Without the stopwatch property nothing is recorded, so the pretty text is empty
			// rather than null.
			assertEquals("", StopWatchUtil.getPretty("load"));
		}
	}

	@Test
	void timesStepsOfTheThreeKinds() {
		try (ConfigurableApplicationContext context = SpringApplication.run(DemoApplication.class, "--stopwatch.enabled=true")) {
			StopWatchUtil.initAndStart("req", Level.INFO, "load", "query");
			// This ends the query step and opens render in the same load group, so both steps
			// appear in the output.
			StopWatchUtil.stopAndStartNew("load", "render");
			String pretty = StopWatchUtil.getPretty("load");
			assertTrue(pretty.contains("req:load:query") && pretty.contains("req:load:render"), pretty);
			StopWatchUtil.stopAndPrintAndClean("load");

			StopWatchUtil.initAndStartCurrent("cur", Level.DEBUG, "save", "insert");
			assertTrue(StopWatchUtil.getPrettyCurrent("save").contains("cur:save:insert"));
			StopWatchUtil.cleanCurrent();

			StopWatchUtil.initAndStartLocal("job", Level.WARN, "sync", "pull");
			assertTrue(StopWatchUtil.getPrettyLocal("job", "sync").contains("job:sync:pull"));
			StopWatchUtil.printLocal("job");

			StopWatchUtil.start("idle", "wait");
			// Starting without a prior init leaves the id unset, which prints as null in the step
			// name.
			assertTrue(StopWatchUtil.getPretty("idle").contains("null:idle:wait"));
			StopWatchUtil.startCurrent("idle", "wait");
			StopWatchUtil.printCurrent();
		}
	}
}
