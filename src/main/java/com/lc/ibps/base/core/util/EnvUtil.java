/*
 * Static gateway to a Spring application context: once Spring calls setApplicationContext, or code
 * calls setOnlineContext, the context-free methods delegate to the context, Environment and
 * ThreadContext held in Inner. At runtime it registers, aliases, removes and scans beans through
 * the context's DefaultListableBeanFactory, and it looks beans up with every failure turned into
 * null. Property reads first consult the per-thread ThreadContext and only on a miss read the
 * Environment, storing non-empty results back into ThreadContext. List and object helpers build
 * indexed and dotted keys on top of those reads. Every method that touches Inner, including the
 * Environment-taking property reads, needs the context set first.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.lc.ibps.base.core.context.ThreadContext;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;

/**
 * The ApplicationContextAware callback fills Inner only when this class is itself a Spring bean;
 * otherwise setOnlineContext must be called before any static accessor.
 */
@SuppressWarnings("unused")
public class EnvUtil implements ApplicationContextAware {
	private static final Logger logger = LoggerFactory.getLogger(EnvUtil.class);

	/**
	 * 内部类
	 */
	private static class Inner{
		/**
		 * The three fields are written together by setContext and read by every static accessor;
		 * until then they are null.
		 */
		private static ApplicationContext context; // 上下文对象
		private static Environment env; // 属性值
		private static ThreadContext threadContext;

		public static ApplicationContext getContext(){
			return context;
		}

		public static ThreadContext getThreadContext(){
			return threadContext;
		}
		/**
		 * 设置上下文
		 * @param context
		 */
		public static void setContext(ApplicationContext context){
			Inner.context = context;
			Inner.env = getContext().getEnvironment();
			// getBean(Class) throws when no ThreadContext bean, or more than one, exists, so the
			// context must define exactly one; on failure context and env are already replaced.
			Inner.threadContext = getContext().getBean(ThreadContext.class);
		}
	}


	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Replaces the static state for the whole JVM; a later call, for example from
		// setOnlineContext, overwrites it.
		Inner.setContext(applicationContext);
	}

	/**
	 * 设置上下文
	 *
	 * @param onlineContext 在线上下文
	 * @throws BeansException bean例外
	 */
	public static void setOnlineContext(ApplicationContext onlineContext) throws BeansException {
		Inner.setContext(onlineContext);
	}

	/**
	 * 获取Spring应用的上下文
	 * @return
	 */
	public static ApplicationContext getApplicaitonContext(){
		return Inner.getContext();
	}
	
	/**
	 * 刷新顶级上下文注册的相关信息
	 */
	public static void refreshContext(){
		// Needs a ConfigurableApplicationContext, else ClassCastException; refresh rebuilds every
		// bean, and many context types allow only one refresh.
		ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext) Inner.getContext();
		configurableApplicationContext.refresh();
	}
	
	public static void registerBean(Class<?>... clz){
		registerBean(Inner.getContext(), clz);
	}
	
	public static void registerBean(String beanName, Class<?> clz){
		registerBean(Inner.getContext(), beanName, clz);
	}
	
	public static void registerBean(String srcName, String alias){
		registerBean(Inner.getContext(), srcName, alias);
	}
	
	public static void registerBean(String beanName, Object object){
		registerBean(Inner.getContext(), beanName, object);
	}
	
	public static void unregisterBean(String beanName){
		unregisterBean(Inner.getContext(), beanName);
	}
	
	public static void scanBeans(String... pkgs){
		scanBeans(Inner.getContext(), pkgs);
	}
	
	
	/**
     * 注册Bean。
     * @param applicationContext 顶级接口。
     * @param clz 注册的类型。
     */
	public static void registerBean(ApplicationContext applicationContext, Class<?>... clz) {
    	for (Class<?> cs : clz) {
            // The bean name is the simple class name with its first letter lowered, e.g.
            // FooService becomes "fooService"; two classes sharing a simple name collide.
            registerBean(applicationContext, StringUtil.lowerFirst(cs.getSimpleName()), cs);
        }
    }
    
	public static void registerBean(ApplicationContext applicationContext, String beanName, Class<?> clz) {
    	ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext)applicationContext;
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) configurableApplicationContext.getBeanFactory();
        // Only a generic definition is registered; the bean is created lazily by Spring on first
        // lookup, not here.
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(clz);
        defaultListableBeanFactory.registerBeanDefinition(beanName, beanDefinitionBuilder.getBeanDefinition());
        if (logger.isDebugEnabled()) {
            logger.debug("register class {} {}.", beanName, "success");
        }
    }
    
    public static void registerBean(ApplicationContext applicationContext, String srcName, String alias) {
        ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext)applicationContext;
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) configurableApplicationContext.getBeanFactory();
        // Spring's registerAlias takes (name, alias), so srcName must already name a bean or alias
        // and alias becomes the new lookup name.
        defaultListableBeanFactory.registerAlias(srcName, alias);
        if (logger.isDebugEnabled()) {
            logger.debug("register class {} {}.", srcName, "success");
        }
    }
    
    public static void registerBean(ApplicationContext applicationContext, String beanName, Object object) {
        ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext)applicationContext;
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) configurableApplicationContext.getBeanFactory();
        // Registers an already built object as a singleton; Spring does not apply its lifecycle
        // callbacks to it, and it has no bean definition, so unregisterBean cannot remove it.
        defaultListableBeanFactory.registerSingleton(beanName, object);
        if (logger.isDebugEnabled()) {
            logger.debug("register class {} {}.", beanName, "success");
        }
    }
    
    public static void unregisterBean(ApplicationContext applicationContext, String beanName) {
    	ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext)applicationContext;
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) configurableApplicationContext.getBeanFactory();
        // Spring throws NoSuchBeanDefinitionException when beanName has no definition; the
        // exception is not caught here.
        defaultListableBeanFactory.removeBeanDefinition(beanName);
        if (logger.isDebugEnabled()) {
            logger.debug("Unregister {} {}.", beanName, "success");
        }
    }
	
    public static void scanBeans(ApplicationContext applicationContext, String... pkgs) {
    	ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext)applicationContext;
        BeanDefinitionRegistry beanDefinitionRegistry = (BeanDefinitionRegistry) configurableApplicationContext.getBeanFactory();
        for (String pkg : pkgs) {
            // A new scanner per package registers the classes it finds directly in the context's
            // registry; scan returns how many definitions were added.
            ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(beanDefinitionRegistry);
            int scan = scanner.scan(pkg);
            // Forces the newly found beans to be instantiated right away instead of waiting for
            // first use.
            loadBeans(scan, pkg, scanner);
            if (logger.isDebugEnabled()) {
                logger.debug("after bean count is {} .", beanDefinitionRegistry.getBeanDefinitionCount());
                logger.debug("scan {} beans from package {} .", scan, pkg);
            }
        }
    }
    
    private static void loadBeans(int scan, String pkg, ClassPathBeanDefinitionScanner scanner) {
    	// Nothing new was registered, so the second classpath scan is skipped.
    	if (scan == 0) {
            return;
        }
        // Finds the candidate classes a second time to get their names, because scan only returns
        // a count.
        Set<BeanDefinition> beanDefinitions = scanner.findCandidateComponents(pkg);
        for (BeanDefinition beanDefinition : beanDefinitions) {
            String beanClassName = beanDefinition.getBeanClassName();
            try {
                // getBean with true logs but never throws, so a bean that fails to build yields
                // null and the loop moves on.
                getBean(Class.forName(beanClassName), true);
            } catch (ClassNotFoundException e) {
                if(logger.isErrorEnabled()) logger.error("{}", e.getMessage(), e);
            }
        }
    }
    
    /**
     * 扫描指定包名下的所有类名
     * @param packages
     * @return
     * @throws IllegalArgumentException
     */
    public static List<String> scanPackages(String packages) throws IllegalArgumentException {
        PathMatchingResourcePatternResolver pmrpr = new PathMatchingResourcePatternResolver();
        MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(pmrpr);
        List<String> classNames = new ArrayList<String>();
        // Packages are split on commas without trimming, so "a.b, c.d" looks for the path " c/d"
        // and finds nothing there.
        String[] arrayPackages = packages.split(",");
        try{
            for(int j = 0;j < arrayPackages.length;j++){
                String packageName = arrayPackages[j];
                String packagePath = packageName.replace('.', '/');
                String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX + "/" + packagePath
                        + "/**/*.class";
                Resource[] resources = pmrpr.getResources(pattern);
                for(int i=0;i<resources.length;i++){
                     Resource resource = resources[i];  
                     MetadataReader metadatareader = metadataReaderFactory.getMetadataReader(resource);  
                     String className = metadatareader.getClassMetadata().getClassName();  
                     classNames.add(className);
                }
            }
        }catch(Exception exception){
            // Any I/O or class-reading failure aborts the whole scan; names collected so far are
            // discarded.
            throw new IllegalArgumentException("scan pakcage class error,pakcages:" + packages, exception);
        }
        return classNames;
    }
	
	/**
	 * 根据Bean名获取相对应的Bean.
	 * @param beanId
	 *          Bean名
	 * @return 相对应的Bean
	 */
	public static Object getBean(String beanId) {
		return getBean(Inner.getContext(), beanId, false);
	}

	public static Object getBean(String beanId, boolean throwexception){
		return getBean(Inner.getContext(), beanId, throwexception);
	}


	/**
	 * 根据类型获取Bean.
	 * @param beanClass 类型
	 * @return 符合 该类型的Bean
	 */
	public static <T> T getBean(Class<T> beanClass) {
		return getBean(Inner.getContext(), beanClass, false);
	}

	public static <T> T getBean(Class<T> beanClass, boolean throwexception) {
		return getBean(Inner.getContext(), beanClass, throwexception);
	}
	/**
	 * 根据类型获取Bean.
	 * @param beanClass 类型
	 * @return 符合 该类型的Bean
	 */
	public static <T> Map<String, T> getBeansOfType(Class<T> beanClass) {
		return getBeansOfType(Inner.getContext(), beanClass, false);
	}

	public static <T> Map<String, T> getBeansOfType(Class<T> beanClass, boolean throwexception) {
		return getBeansOfType(Inner.getContext(), beanClass, throwexception);
	}

	/**
	 * 根据Bean名获取相对应的Bean.
	 * @param beanId
	 *          Bean名
	 * @return 相对应的Bean
	 */
	public static Object getBean(ApplicationContext ctx, String beanId) {
		return getBean(ctx, beanId, false);
	}

	public static Object getBean(ApplicationContext ctx, String beanId, boolean throwexception){
		try {
			// Every failure, whether no such bean, ambiguity or a creation error, returns null;
			// the flag only turns on error logging, it never rethrows.
			return ctx.getBean(beanId);
		} catch (Exception ex) {
			if(throwexception && logger.isErrorEnabled()){
				logger.error("getBean:" + beanId +"," + ex.getMessage(), ex);
			}
			return null;
		}
	}


	/**
	 * 根据类型获取Bean.
	 * @param beanClass 类型
	 * @return 符合 该类型的Bean
	 */
	public static <T> T getBean(ApplicationContext ctx, Class<T> beanClass) {
		return getBean(ctx, beanClass, false);
	}

	public static <T> T getBean(ApplicationContext ctx, Class<T> beanClass, boolean throwexception) {
		try {
			// With several beans of this type, or none, Spring throws and this returns null.
			return ctx.getBean(beanClass);
		} catch (Exception ex) {
			if(throwexception && logger.isErrorEnabled()){
				logger.error("getBean:" + beanClass +"," + ex.getMessage(), ex);
			}
			return null;
		}
	}

	/**
	 * 根据类型获取Bean.
	 * @param beanClass 类型
	 * @return 符合 该类型的Bean
	 */
	public static <T> Map<String, T> getBeansOfType(ApplicationContext ctx, Class<T> beanClass) {
		return getBeansOfType(ctx, beanClass, false);
	}

	public static <T> Map<String, T> getBeansOfType(ApplicationContext ctx, Class<T> beanClass, boolean throwexception) {
		try {
			// Returns a map of bean name to instance; it is empty when none match, and null only
			// on an exception.
			return ctx.getBeansOfType(beanClass);
		} catch (Exception ex) {
			if(throwexception && logger.isErrorEnabled()){
				logger.error("getBean:" + beanClass +"," + ex.getMessage(), ex);
			}
			return null;
		}
	}

	
	/**
	 * 获取某個属性值。
	 * @param property 属性名，比如auth.ignoreurl
	 * @return
	 */
	public static String getProperty(String property) {
		// A missing key yields "" rather than null.
		return getProperty(property, "");
	}
	
	public static String getProperty(String property, String defaultValue){
		return getProperty(Inner.env, property, defaultValue);
	}

	public static <T> T getProperty(String property, Class<T> targetType){
		return getProperty(Inner.env, property, targetType);
	}

	public static <T> T getProperty(String property, Class<T> targetType, T defaultValue){
		return getProperty(Inner.env, property, targetType, defaultValue);
	}

	public static String getProperty(String property, String defaultValue, boolean allowBlank){
		return getProperty(Inner.env, property, defaultValue, allowBlank);
	}

	public static <T> T getProperty(String property, Class<T> targetType, T defaultValue, boolean allowBlank){
		return getProperty(Inner.env, property, targetType, defaultValue, allowBlank);
	}

	public static void publishEvent(ApplicationEvent event){
		getApplicaitonContext().publishEvent(event);
	}

	/**
	 * 获取文件属性值
	 * @param env
	 * @param property
	 * @return
	 */
	public static String getProperty(Environment env, String property, String defaultValue) {
		// The per-thread cache is consulted first, so a value added to ThreadContext overrides the
		// Environment for this thread regardless of which env is passed.
		Object obj = Inner.getThreadContext().getProperty(property);

		if(BeanUtils.isEmpty(obj)){
			// The default is applied before caching: a non-empty default such as "false" is stored
			// under the key, so a later call for the same key with another default gets the first
			// one.
			String v = env.getProperty(property, defaultValue);

			// Empty values are never cached, so missing keys go back to the Environment on each
			// call.
			if(StringUtil.isNotEmpty(v)){
				Inner.getThreadContext().addProperty(property, v);
			}
			if(logger.isTraceEnabled()){
				logger.trace("getProperty from env: get context Thread ID: "+ Thread.currentThread().getId() + ", key=" + property);
			}

			return v;
		}
		else{
			if(logger.isTraceEnabled()) {
				logger.trace("getProperty from context: get context Thread ID: "+ Thread.currentThread().getId() + ", key=" + property);
			}
			// A cached value stored by a typed lookup, e.g. Integer 5, is converted back, giving
			// "5".
			return ConvertUtil.convertValueIfNecessary(obj, String.class);
		}
	}

	public static <T> T getProperty(Environment env, String property, Class<T> targetType) {
		Object obj = Inner.getThreadContext().getProperty(property);

		if(BeanUtils.isEmpty(obj)){
			// Spring converts the raw property to targetType; a value it cannot convert throws
			// rather than returning null.
			T v = env.getProperty(property, targetType);

			if(BeanUtils.isNotEmpty(v)){
				Inner.getThreadContext().addProperty(property, v);
			}

			return v;
		}
		else{
			// A cache hit stored under another type is converted by ConvertUtil; the Environment
			// is not read again.
			return ConvertUtil.convertValueIfNecessary(obj, targetType);
		}
	}

	public static <T> T getProperty(Environment env, String property, Class<T> targetType, T defaultValue) {
		Object obj = Inner.getThreadContext().getProperty(property);

		if(BeanUtils.isEmpty(obj)){
			// As in the String form, a non-empty default is cached as if it had been configured.
			T v = env.getProperty(property, targetType, defaultValue);

			if(BeanUtils.isNotEmpty(v)){
				Inner.getThreadContext().addProperty(property, v);
			}

			return v;
		}
		else{
			return ConvertUtil.convertValueIfNecessary(obj, targetType);
		}
	}

	public static String getProperty(Environment env, String property, String defaultValue, boolean allowBlank){
		Object obj = Inner.getThreadContext().getProperty(property);

		if(BeanUtils.isEmpty(obj)){
			// Read without a default, so only real configuration is cached; the returned value is
			// trimmed but the cached one is raw.
			String v = env.getProperty(property);

			if(StringUtil.isNotEmpty(v)){
				Inner.getThreadContext().addProperty(property, v);
			}

			// With allowBlank, a configured "  " returns "" and the default is used only when the
			// key is absent.
			if(allowBlank) {
				return v == null ? defaultValue : v.trim();
			}else{
				// Without allowBlank, an empty configured value also falls back to the default.
				return StringUtil.isEmpty(v) ? defaultValue : v.trim();
			}
		}
		else{
			// A cache hit skips both trimming and the default.
			return ConvertUtil.convertValueIfNecessary(obj, String.class);
		}
	}

	public static <T> T getProperty(Environment env, String property, Class<T> targetType, T defaultValue, boolean allowBlank) {
		Object obj = Inner.getThreadContext().getProperty(property);

		if(BeanUtils.isEmpty(obj)){
			T v = env.getProperty(property, targetType);

			if(BeanUtils.isNotEmpty(v)){
				Inner.getThreadContext().addProperty(property, v);
			}

			// allowBlank true keeps an empty converted value, such as an empty collection; false
			// swaps it for defaultValue.
			if(allowBlank) {
				return v == null ? defaultValue : v;
			}else{
				return BeanUtils.isEmpty(v) ? defaultValue : v;
			}
		}
		else{
			return ConvertUtil.convertValueIfNecessary(obj, targetType);
		}
	}

	/**
	 * 是否为租户模式。
	 *
	 * @param env
	 * @return boolean
	 */
	public static boolean isTenant(Environment env) {
		// Boolean.valueOf is true only for "true" in any letter case; "yes" or "1" give false.
		return Boolean.valueOf(getProperty(env, "auth.tenant", "false"));
	}

	/**
	 * 系统租户ID TenantId默认值.
	 * @param env
	 * @return String
	 */
	public static String getSysTenantId(Environment env) {
		// allowBlank true means an explicitly empty auth.tenant.id returns "" instead of "-999".
		return getProperty(env, "auth.tenant.id", "-999", true);
	}
	
	/**
	 * 获取模块ID。
	 *
	 * @param env
	 * @return String
	 */
	public static String getAppid(Environment env) {
		return getProperty(env, "appid", "lc", true);
	}
	
	  /**
     * 获取当前模块应用名称
     * 示例：ibps-platform
     * @return 应用名称
     */
	public static String getApplicationName() {
	    // Reads through the Environment held in Inner, returning "" when spring.application.name
	    // is unset.
	    return EnvUtil.getProperty(Inner.env, "spring.application.name");
	}

    /**
     * 获取当前模块应用名称
     * 示例：ibps-platform
     * @return 应用名称
     */
    public static String getApplicationName(Environment env) {
        return EnvUtil.getProperty(env, "spring.application.name");
    }
	/**
	 * 获取模块key。
	 * @param env
	 * @return String
	 */
	public static String getAppkey(Environment env) {
		return getProperty(env, "appkey", "ibps", true);
	}

	/**
	 * 获取Base Url
	 * 示例：http://localhost:8080/ibps
	 * @return String
	 */
    public static String getBaseUrl(Environment env) {
		// allowBlank false: an empty baseUrl falls back to the local default.
		return getProperty(env, "baseUrl", "http://localhost:8080/ibps", false);
	}
    
    /**
     * 获取Base Url
     * 示例：http://localhost:8080
     * @return String
     */
    public static String getOriginBaseUrl(Environment env) {
        return getProperty(env, "originBaseUrl", "http://localhost:8080", false);
    }

	/**
	 * 获取模块网当前关信息，示例：http://localhost:8100/ibps/api
	 * @param env
	 * @return
	 */
    public static String getAppGateWayUrl(Environment env) {
        return getProperty(env, "gatewayUrl", "http://localhost:8100/ibps/api", false);
    }
    public static String getProperty(Environment env, String property) {
        return EnvUtil.getProperty(env, property, "");
    }

	/**
	 * 传入 property名称，输入List<T>
	 * @param property
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getProperties(Environment env,  String property, Class<T> clazz){
		List<T> properties = new ArrayList<T>();
		// Turns "servers" into "servers[%s]", formatted as "servers[0]", "servers[1]" and so on.
		property = property + "[%s]";

		int i = 0;
		T value = null;
		// Reads indexes in order and stops at the first empty one: with servers[0]=a and
		// servers[1]=b it probes [0], [1] and [2], returning [a, b]; a gap at [1] hides [2] and
		// later.
		do{
			value = getProperty(env, String.format(property, i), clazz);

			if(BeanUtils.isNotEmpty(value)) properties.add(value);
			i++;

		}while(BeanUtils.isNotEmpty(value));

		properties.remove(null);

		return  properties;

	}

	@SuppressWarnings("unchecked")
	public static <T> T getObjectProperty(Environment env, String property, Class<T> clazz){
		Field[] fields = ReflectUtil.getFields(clazz);

		T value = ReflectUtil.newInstance(clazz);

		boolean isNull = true;
		for(Field field : fields){
			// Each field is tried first as kebab-case, then as its raw name: for property "db" and
			// field maxSize, "db.max-size" and then "db.maxSize".
			String attribute = property+ "." + StrUtil.toSymbolCase(field.getName(), '-'); // 增加对 .-分隔号的支持
			String fieldAttribute = property+ "." + field.getName();

			// The typed lookup caches hits in ThreadContext like any other property read.
			Object fieldValue = getProperty(env, attribute, field.getType());

			if(BeanUtils.isNotEmpty(fieldValue)){
				ReflectUtil.setFieldValue(value, field, fieldValue);
				isNull = false;
			}else{
				// Used only when the kebab-case key gives an empty value; for a one-word field
				// both keys are identical and it is read twice.
				fieldValue = getProperty(env, fieldAttribute, field.getType());
				if(BeanUtils.isNotEmpty(fieldValue)){
					ReflectUtil.setFieldValue(value, field, fieldValue);
					isNull = false;
				}
			}
		}

		// Null when no field matched, so callers can tell "not configured" from an all-default
		// object; clazz needs a constructor ReflectUtil.newInstance can call.
		return isNull ? null : value;

	}

	/**
	 * 传入 property名称，输入List<T>
	 * @param property
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getObjectProperties(Environment env, String property, Class<T> clazz){
		List<T> properties = new ArrayList<T>();
		// Indexed form of getObjectProperty: element i uses keys like "ds[0].user-name" or
		// "ds[0].userName".
		property = property + "[%s]";

		Field[] fields = ReflectUtil.getFields(clazz);
		int i = 0;
		T value = null;
		boolean isNull = true;
		do{
			isNull = true;
			// A fresh instance per index, so fields from one element never carry into the next.
			value = ReflectUtil.newInstance(clazz);
			for(Field field : fields){
				String attribute = String.format(property, i) + "." + StrUtil.toSymbolCase(field.getName(), '-'); // 增加对 .-分隔号的支持
				String fieldAttribute = String.format(property, i) + "." + field.getName();

				Object fieldValue = null;
				// containsProperty is checked first so only keys really present in the Environment
				// are used, unlike getObjectProperty.
				if(env.containsProperty(attribute)){
					fieldValue = getProperty(env, attribute, field.getType());
					if(BeanUtils.isNotEmpty(fieldValue)){
						ReflectUtil.setFieldValue(value, field, fieldValue);
						isNull = false;
					}
				}
				else if(env.containsProperty(fieldAttribute)){
					fieldValue = getProperty(env, fieldAttribute, field.getType());

					if(BeanUtils.isNotEmpty(fieldValue)){
						ReflectUtil.setFieldValue(value, field, fieldValue);
						isNull = false;
					}
				}
			}
			// The first index with no non-empty field ends the loop and is not added, so indexes
			// must be contiguous from 0.
			if(false == isNull) properties.add(value);
			i++;
		}while(false == isNull);

		properties.remove(null);

		return  properties;

	}
}
