package com.lc.ibps.base.core.context;

/**
 * Per-thread store of named contexts, each holding its own key/value map.
 */
public interface ThreadContext {

    /**
     * 清除所有
     */
    void cleanAll();

    /**
     * 根据项下面的所有上下文数据<br/>
     */
    void clean(String context);

    /**
     * 取得请求上下文中的属性值
     *
     * @param key
     * @return
     */
    Object getProperty(String context, String key);

    /**
     * 添加属性值
     *
     * @param key
     * @param val
     */
    void addProperty(String context, String key, Object val);

    /**
     * Removes one key from the named context only.
     */
    void cleanProperty(String context, String key);

    Object getProperty(String key);

    /**
     * 添加属性值
     *
     * @param key
     * @param val
     */
    void addProperty(String key, Object val);

    /**
     * Same as above, for the Keys.CONTEXT_PROPERTY context.
     */
    void cleanProperty(String key);

    /**
     * ThreadContext 使用的KEY
     */
    class Keys {
        /**
         * 默认上下文
         */
        public static final String CONTEXT_DEFAULT = "context.default";

        /**
         * 属性上下文
         */
        public static final String CONTEXT_PROPERTY = "context.property";

        /**
         * bean上下文
         */
        public static final String CONTEXT_BEAN = "context.bean";

    }

}
