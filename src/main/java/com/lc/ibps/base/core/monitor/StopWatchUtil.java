/*
 * Times named steps with Spring StopWatch objects and logs their pretty-printed reports; every
 * timing method does nothing unless the stopwatch.enabled property is true. Three parallel scopes
 * follow the same start, stop, print and clean pattern. The first keys watches by an id held in
 * inheritable thread-locals, the Current methods key them by an id held in plain thread-locals,
 * and the Local methods keep them in one static map under an id passed on each call. In each scope
 * an id owns an ordered map from step name to a StopWatch, created on first use, and each start
 * adds a task to that step's watch until it is printed or removed. Printing stops a running watch,
 * logs its report line by line at the scope's level (TRACE when unset), and may drop the step.
 * Clean methods release the id, level and watches, because thread-local and static entries
 * otherwise stay.
 */
package com.lc.ibps.base.core.monitor;

import com.lc.ibps.base.core.util.EnvUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.util.StopWatch;

/**
 * <pre>
 *
 * 描述：性能监控类工具
 *
 * </pre>
 */
public class StopWatchUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(StopWatchUtil.class);

	private static final String KEY_LEVEL = "level";
	private static final String KEY_WATCH = "watch";

	/**
	 * Holds Local-scope state for all threads in one map with two value types: the id plus
	 * ":level" maps to a Level, and the id plus ":watch" maps to that id's step map, so readers
	 * cast according to the key suffix.
	 */
	private static final Map<String, Object> currentLocalWatchMap = new ConcurrentHashMap<String, Object>(16);

	/**
	 * Current scope uses plain thread-locals, so values set here are never seen by other threads,
	 * including threads this one starts.
	 */
	private static final ThreadLocal<String> localCurrentId = new ThreadLocal<String>();
	private static final ThreadLocal<Level> localCurrentLevel = new ThreadLocal<Level>();
	private static final ThreadLocal<Map<String, Map<String, StopWatch>>> localCurrentWatchs = new ThreadLocal<Map<String, Map<String, StopWatch>>>();

	/**
	 * Default scope is inheritable, so a thread created after these are set starts with the
	 * parent's id, level and map reference; watches it records under the inherited id land in the
	 * parent's map.
	 */
	private static final ThreadLocal<String> localId = new InheritableThreadLocal<String>();
	private static final ThreadLocal<Level> localLevel = new InheritableThreadLocal<Level>();
	private static final ThreadLocal<Map<String, Map<String, StopWatch>>> localWatchs = new InheritableThreadLocal<Map<String, Map<String, StopWatch>>>();

	private static boolean isOpen() {
		// Read on each call; an absent property counts as false, so timing is off by default.
		return EnvUtil.getProperty("stopwatch.enabled", Boolean.class, Boolean.FALSE);
	}

	/*###################################################################################*/

	private static Map<String, Map<String, StopWatch>> get() {
		Map<String, Map<String, StopWatch>> watchs = null;
		// Lazily creates this thread's id-to-steps map, a ConcurrentHashMap because child threads
		// may share the same instance.
		if (localWatchs.get() == null) {
			watchs = new ConcurrentHashMap<String, Map<String, StopWatch>>();
			localWatchs.set(watchs);
		} else {
			watchs = localWatchs.get();
		}
		return watchs;
	}

	private static Map<String, StopWatch> getStopWatchMap() {
		Map<String, Map<String, StopWatch>> watchs = get();
		// String.valueOf turns an unset id into the key "null", so calls made before init share
		// one bucket instead of failing.
		String key = String.valueOf(getId());
		Map<String, StopWatch> steps = null;
		if (watchs.get(key) == null) {
			// LinkedHashMap keeps steps in first-use order, which is the order print() reports
			// them in.
			steps = new LinkedHashMap<String, StopWatch>();
			watchs.put(key, steps);
		} else {
			steps = watchs.get(key);
		}
		return steps;
	}

	private static StopWatch get(String step) {
		Map<String, StopWatch> steps = getStopWatchMap();
		StopWatch watch = steps.get(step);
		// An unknown step gets a new empty StopWatch that is stored, so stop or getPretty on a
		// never-started step leaves an entry behind.
		if (watch == null) {
			watch = new StopWatch(step);
			steps.put(step, watch);
		}

		return watch;
	}

	private static void remove() {
		Map<String, Map<String, StopWatch>> watchs = get();
		String key = String.valueOf(getId());
		// Drops every step of the current id at once; other ids in the same map are untouched.
		watchs.remove(key);
	}

	private static void remove(String step) {
		Map<String, StopWatch> steps = getStopWatchMap();
		steps.remove(step);
	}

	/*###################################################################################*/

	public static void stopAndStartNew(String step, String taskName) {
		if (isOpen()) {
			// Closes the running task of this step before starting the next task on the same
			// watch, so the report lists consecutive segments.
			stop(step);
			start(step, taskName);
		}
	}

	public static void start(String step, String taskName) {
		if (isOpen()) {
			StopWatch watch = get(step);
			// Spring's StopWatch throws IllegalStateException when started twice, so a second
			// start on a running step is logged and ignored, and the first task keeps timing.
			if (watch.isRunning()) {
				log(getLevel().toInt(), "###### watch id: {}, step: {} is running!", getId(), step);
				return;
			}
			// Task names read id:step:taskName; for example, id "req1", step "db" and task "load"
			// give "req1:db:load", so each task row in the report carries its id and step.
			watch.start(getId() + ":" + step + ":" + taskName);
		}
	}

	public static void stopAndPrint(String step) {
		if (isOpen()) {
			stop(step);
			print(step);
		}
	}

	public static void stopAndPrintAndClean(String step) {
		if (isOpen()) {
			stop(step);
			print(step);
			// clean() clears the id, level and all watches of this thread, not just this step.
			clean();
		}
	}

	public static void stopAndPrint(String step, boolean remove) {
		if (isOpen()) {
			stop(step);
			print(step, remove);
		}
	}

	public static void stop(String step) {
		if (isOpen()) {
			StopWatch watch = get(step);
			// StopWatch.stop throws when no task is running, so stopping an idle or new step does
			// nothing.
			if (watch.isRunning()) {
				watch.stop();
			}
		}
	}

	public static void print() {
		if (isOpen()) {
			Map<String, StopWatch> watchs = getStopWatchMap();
			// print(key, false) keeps entries during the loop so the LinkedHashMap is not modified
			// while iterated; the whole id is removed afterwards.
			for (Entry<String, StopWatch> e : watchs.entrySet()) {
				print(e.getKey(), false);
			}

			remove();
		}
	}

	public static void print(String step) {
		if (isOpen()) {
			print(step, true);
		}
	}

	public static void print(String step, boolean remove) {
		if (isOpen()) {
			// get(step) may create an empty watch, whose report then has no task rows.
			StopWatch watch = get(step);
			if (watch.isRunning()) {
				watch.stop();
			}

			String pretty = watch.prettyPrint();
			// Each report line is logged on its own, so the id and step prefix the header and
			// every task row.
			String[] prettyArray = pretty.split("\\n");
			for (String prettyLine : prettyArray) {
				log(step, prettyLine);
			}

			// Removal drops the step's watch, so a later start on the same step begins a fresh
			// report.
			if (remove) {
				remove(step);
			}
		}
	}

	public static String getPretty(String step) {
		if (isOpen()) {
			StopWatch watch = get(step);
			if (watch.isRunning()) {
				watch.stop();
			}
			return watch.prettyPrint();
		}

		// Disabled timing yields an empty string rather than null.
		return "";
	}

	private static void log(String step, String pretty) {
		// The level comes from the thread's setting, or TRACE when init was never called.
		log(getLevel().toInt(), "###### watch id: {}, step: {}, pretty: {}", getId(), step, pretty);
	}

	/*###################################################################################*/
	/**
	 * 标识初始化
	 * @param id
	 * @param level
	 */
	public static void init(String id, Level level) {
		// The id and level are stored only while timing is enabled.
		if (isOpen()) {
			setId(id);
			setLevel(level);
		}
	}

	public static void initAndStart(String id, Level level, String step, String taskName) {
		if (isOpen()) {
			init(id, level);
			start(step, taskName);
		}
	}

	/* id */
	public static void setId(String id) {
		localId.set(id);
	}

	public static String getId() {
		return localId.get();
	}

	/* level */
	public static void setLevel(Level level) {
		localLevel.set(level);
	}

	public static Level getLevel() {
		// Falls back to TRACE without storing it, so the thread-local stays unset.
		if (localLevel.get() == null) {
			return Level.TRACE;
		}

		return localLevel.get();
	}

	/* clean */
	public static void cleanId() {
		localId.remove();
	}

	public static void cleanLevel() {
		localLevel.remove();
	}

	public static void cleanWatch() {
		// Removes this thread's reference only; a parent or child thread holding the same map
		// keeps it.
		localWatchs.remove();
	}

	public static void clean() {
		cleanId();
		cleanLevel();
		cleanWatch();
	}

	/*###################################################################################*/

	private static Map<String, Map<String, StopWatch>> getCurrent() {
		Map<String, Map<String, StopWatch>> watchs = null;
		if (localCurrentWatchs.get() == null) {
			watchs = new ConcurrentHashMap<String, Map<String, StopWatch>>();
			localCurrentWatchs.set(watchs);
		} else {
			watchs = localCurrentWatchs.get();
		}
		return watchs;
	}

	private static Map<String, StopWatch> getCurrentStopWatchMap() {
		Map<String, Map<String, StopWatch>> watchs = getCurrent();
		// Same "null" fallback, but it uses the non-inheriting id, so it never picks up an id set
		// on a parent thread.
		String key = String.valueOf(getCurrentId());
		Map<String, StopWatch> steps = null;
		if (watchs.get(key) == null) {
			steps = new LinkedHashMap<String, StopWatch>();
			watchs.put(key, steps);
		} else {
			steps = watchs.get(key);
		}
		return steps;
	}

	private static StopWatch getCurrent(String step) {
		Map<String, StopWatch> steps = getCurrentStopWatchMap();
		StopWatch watch = steps.get(step);
		if (watch == null) {
			watch = new StopWatch(step);
			steps.put(step, watch);
		}

		return watch;
	}

	private static void removeCurrent() {
		Map<String, Map<String, StopWatch>> watchs = getCurrent();
		String key = String.valueOf(getCurrentId());
		watchs.remove(key);
	}

	private static void removeCurrent(String step) {
		Map<String, StopWatch> steps = getCurrentStopWatchMap();
		steps.remove(step);
	}

	/*###################################################################################*/

	public static void stopAndStartNewCurrent(String step, String taskName) {
		if (isOpen()) {
			stopCurrent(step);
			startCurrent(step, taskName);
		}
	}

	public static void startCurrent(String step, String taskName) {
		if (isOpen()) {
			StopWatch watch = getCurrent(step);
			if (watch.isRunning()) {
				// Logged at the thread's Current-scope level, independent of the inheritable
				// level.
				log(getCurrentLevel().toInt(), "###### watch id: {}, step: {} is running!", getCurrentId(), step);
				return;
			}
			watch.start(getCurrentId() + ":" + step + ":" + taskName);
		}
	}

	public static void stopAndPrintCurrent(String step) {
		if (isOpen()) {
			stopCurrent(step);
			printCurrent(step);
		}
	}

	public static void stopAndPrintAndCleanCurrent(String step) {
		if (isOpen()) {
			stopCurrent(step);
			printCurrent(step);
			cleanCurrent();
		}
	}

	public static void stopAndPrintCurrent(String step, boolean remove) {
		if (isOpen()) {
			stopCurrent(step);
			printCurrent(step, remove);
		}
	}

	public static void stopCurrent(String step) {
		if (isOpen()) {
			StopWatch watch = getCurrent(step);
			if (watch.isRunning()) {
				watch.stop();
			}
		}
	}

	public static void printCurrent() {
		if (isOpen()) {
			Map<String, StopWatch> watchs = getCurrentStopWatchMap();
			for (Entry<String, StopWatch> e : watchs.entrySet()) {
				// Same deferral as print(): entries stay until the loop ends, then removeCurrent
				// drops the whole id.
				printCurrent(e.getKey(), false);
			}

			removeCurrent();
		}
	}

	public static void printCurrent(String step) {
		if (isOpen()) {
			printCurrent(step, true);
		}
	}

	public static void printCurrent(String step, boolean remove) {
		if (isOpen()) {
			StopWatch watch = getCurrent(step);
			if (watch.isRunning()) {
				watch.stop();
			}

			String pretty = watch.prettyPrint();
			String[] prettyArray = pretty.split("\\n");
			for (String prettyLine : prettyArray) {
				logCurrent(step, prettyLine);
			}

			if (remove) {
				removeCurrent(step);
			}
		}
	}

	public static String getPrettyCurrent(String step) {
		if (isOpen()) {
			StopWatch watch = getCurrent(step);
			if (watch.isRunning()) {
				watch.stop();
			}

			return watch.prettyPrint();
		}

		return "";
	}

	private static void logCurrent(String step, String pretty) {
		log(getCurrentLevel().toInt(), "###### watch id: {}, step: {}, pretty: {}", getCurrentId(), step, pretty);
	}

	/*###################################################################################*/

	public static void initCurrent(String id, Level level) {
		if (isOpen()) {
			setCurrentId(id);
			setCurrentLevel(level);
		}
	}

	public static void initAndStartCurrent(String id, Level level, String step, String taskName) {
		if (isOpen()) {
			initCurrent(id, level);
			startCurrent(step, taskName);
		}
	}

	/* id */
	public static void setCurrentId(String id) {
		localCurrentId.set(id);
	}

	public static String getCurrentId() {
		return localCurrentId.get();
	}

	/* level */
	public static void setCurrentLevel(Level level) {
		localCurrentLevel.set(level);
	}

	public static Level getCurrentLevel() {
		if (localCurrentLevel.get() == null) {
			return Level.TRACE;
		}

		return localCurrentLevel.get();
	}

	/* clean */
	public static void cleanCurrentId() {
		localCurrentId.remove();
	}

	public static void cleanCurrentLevel() {
		localCurrentLevel.remove();
	}

	public static void cleanCurrentWatch() {
		// Clears only this thread's Current-scope map; the inheritable scope is separate and is
		// cleared by clean().
		localCurrentWatchs.remove();
	}

	public static void cleanCurrent() {
		cleanCurrentId();
		cleanCurrentLevel();
		cleanCurrentWatch();
	}

	/*###################################################################################*/

	@SuppressWarnings("unchecked")
	private static Map<String, StopWatch> getLocalStopWatchMap(String id) {
		// The ":watch" suffix keeps step maps apart from the level entry of the same id in the
		// shared map.
		String key = id + ":" + KEY_WATCH;
		Map<String, StopWatch> steps = (Map<String, StopWatch>) currentLocalWatchMap.get(key);
		if (steps == null) {
			steps = new LinkedHashMap<String, StopWatch>();
			currentLocalWatchMap.put(key, steps);
		}
		return steps;
	}

	private static Level getLocalLevel(String id) {
		String key = id + ":" + KEY_LEVEL;
		Level level = (Level) currentLocalWatchMap.get(key);
		// The first read stores TRACE, so the level entry persists until cleanLocalLevel or
		// cleanLocal even if initLocal was never called.
		if (level == null) {
			level = Level.TRACE;
			currentLocalWatchMap.put(key, level);
		}

		return level;
	}

	private static StopWatch getLocal(String id, String step) {
		Map<String, StopWatch> steps = getLocalStopWatchMap(id);
		StopWatch watch = steps.get(step);
		if (watch == null) {
			watch = new StopWatch(step);
			steps.put(step, watch);
		}

		return watch;
	}

	private static void removeLocal(String id) {
		// Drops all steps for the id but leaves its level entry.
		cleanLocalWatch(id);
	}

	private static void removeLocal(String id, String step) {
		Map<String, StopWatch> steps = getLocalStopWatchMap(id);
		steps.remove(step);
	}

	/*###################################################################################*/

	public static void stopAndStartNewLocal(String id, String step, String taskName) {
		if (isOpen()) {
			stopLocal(id, step);
			startLocal(id, step, taskName);
		}
	}

	public static void startLocal(String id, String step, String taskName) {
		if (isOpen()) {
			StopWatch watch = getLocal(id, step);
			if (watch.isRunning()) {
				// The id is passed explicitly rather than read from a thread-local, so any thread
				// can start or stop the same Local watch.
				log(getLocalLevel(id).toInt(), "###### watch id: {}, step: {} is running!", id, step);
				return;
			}
			watch.start(id + ":" + step + ":" + taskName);
		}
	}

	public static void stopAndPrintLocal(String id, String step) {
		if (isOpen()) {
			stopLocal(id, step);
			printLocal(id, step);
		}
	}

	public static void stopAndPrintAndCleanLocal(String id, String step) {
		if (isOpen()) {
			stopLocal(id, step);
			printLocal(id, step);
			// cleanLocal removes both the level and watch entries for this id and leaves other ids
			// untouched.
			cleanLocal(id);
		}
	}

	public static void stopAndPrintLocal(String id, String step, boolean remove) {
		if (isOpen()) {
			stopLocal(id, step);
			printLocal(id, step, remove);
		}
	}

	public static void stopLocal(String id, String step) {
		if (isOpen()) {
			StopWatch watch = getLocal(id, step);
			if (watch.isRunning()) {
				watch.stop();
			}
		}
	}

	public static void printLocal(String id) {
		if (isOpen()) {
			Map<String, StopWatch> watchs = getLocalStopWatchMap(id);
			for (Entry<String, StopWatch> e : watchs.entrySet()) {
				printLocal(id, e.getKey(), false);
			}

			// Leaves the level entry; only cleanLocal or cleanLocalLevel removes it.
			removeLocal(id);
		}
	}

	public static void printLocal(String id, String step) {
		if (isOpen()) {
			printLocal(id, step, true);
		}
	}

	public static void printLocal(String id, String step, boolean remove) {
		if (isOpen()) {
			StopWatch watch = getLocal(id, step);
			if (watch.isRunning()) {
				watch.stop();
			}

			String pretty = watch.prettyPrint();
			String[] prettyArray = pretty.split("\\n");
			for (String prettyLine : prettyArray) {
				logLocal(id, step, prettyLine);
			}

			if (remove) {
				removeLocal(id, step);
			}
		}
	}

	public static String getPrettyLocal(String id, String step) {
		if (isOpen()) {
			StopWatch watch = getLocal(id, step);
			if (watch.isRunning()) {
				watch.stop();
			}

			return watch.prettyPrint();
		}

		return "";
	}

	private static void logLocal(String id, String step, String pretty) {
		log(getLocalLevel(id).toInt(), "###### watch id: {}, step: {}, pretty: {}", id, step, pretty);
	}

	/*###################################################################################*/

	public static void initLocal(String id, Level level) {
		// Unlike the other public entry points this writes even when timing is disabled, so the
		// level is already in place if timing is switched on later.
		String key = id + ":" + KEY_LEVEL;
		currentLocalWatchMap.put(key, level);
	}

	public static void initAndStartLocal(String id, Level level, String step, String taskName) {
		if (isOpen()) {
			initLocal(id, level);
			startLocal(id, step, taskName);
		}
	}

	/* clean */
	public static void cleanLocalLevel(String id) {
		String key = id + ":" + KEY_LEVEL;
		currentLocalWatchMap.remove(key);
	}

	public static void cleanLocalWatch(String id) {
		String key = id + ":" + KEY_WATCH;
		currentLocalWatchMap.remove(key);
	}

	public static void cleanLocal(String id) {
		cleanLocalLevel(id);
		cleanLocalWatch(id);
	}

	/*###################################################################################*/

	private static void log(int level, String message, Object... args) {
		// Each branch needs both a matching level and that level enabled; anything else, TRACE
		// included, falls to the last branch and logs at trace only when trace is enabled. For
		// example, INFO with info logging off skips the WARN and ERROR checks and logs at trace if
		// trace is on.
		if (Level.DEBUG.toInt() == level && LOGGER.isDebugEnabled()) {
			LOGGER.debug(message, args);
		} else if (Level.INFO.toInt() == level && LOGGER.isInfoEnabled()) {
			LOGGER.info(message, args);
		} else if (Level.WARN.toInt() == level && LOGGER.isWarnEnabled()) {
			LOGGER.warn(message, args);
		} else if (Level.ERROR.toInt() == level && LOGGER.isErrorEnabled()) {
			LOGGER.error(message, args);
		} else if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(message, args);
		}
	}
}
