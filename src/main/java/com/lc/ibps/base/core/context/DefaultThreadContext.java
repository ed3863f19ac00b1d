/*
 * Keeps per-thread data in two levels: an outer map keyed by context name, whose values are inner
 * maps of key to value. Every context-taking method finds or lazily creates the inner map for its
 * context name through getContextMap. The single-argument property methods are the same operations
 * fixed to the Keys.CONTEXT_PROPERTY context. Because the holder is an InheritableThreadLocal, a
 * thread started after the parent thread has created its map gets the same map object by default,
 * so the two threads see each other's changes.
 */
package com.lc.ibps.base.core.context;

import com.lc.ibps.base.core.util.BeanUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * thread的数据保存 <br/>
 */
public class DefaultThreadContext implements ThreadContext {
    /**
     * Static, so every instance of this class reads and writes the same per-thread data.
     */
    private static final ThreadLocal<Map<String, Object>> contextLocal = new InheritableThreadLocal<Map<String, Object>>();

    /**
     * Lazily creates the outer map on the first access in a thread, so callers never receive null.
     */
    private Map<String, Object> getContextLocal() {
        Map<String, Object> contextLocalMap = null;
        if (contextLocal.get() == null) {
            contextLocalMap = new ConcurrentHashMap<>();
            contextLocal.set(contextLocalMap);
        }
        return contextLocal.get();
    }

    /**
     * 清除所有
     */
    @Override
    public void cleanAll() {
        // Drops the outer map entirely; the next access in this thread starts with a fresh, empty
        // one.
        contextLocal.remove();
    }

    /**
     * 根据项下面的所有上下文数据<br/>
     *
     * @param context
     */
    @Override
    public void clean(String context) {
        // Removes the whole inner map of that context, so all its keys go at once.
        getContextLocal().remove(context);
    }

    /**
     * 取得请求上下文中的属性值
     *
     * @param key
     * @return
     */
    @Override
    public Object getProperty(String context, String key) {
        if (BeanUtils.isEmpty(key)) {
            return null;
        }
        Map<String, Object> map = getContextMap(context);
        return map.get(key);
    }

    /**
     * 添加属性值
     *
     * @param key
     * @param val
     */
    @Override
    public void addProperty(String context, String key, Object val) {
        // Empty keys or values, as judged by BeanUtils.isEmpty, are silently ignored rather than
        // stored.
        if (BeanUtils.isEmpty(key) || BeanUtils.isEmpty(val)) {
            return;
        }
        Map<String, Object> map = getContextMap(context);
        map.put(key, val);
    }

    @Override
    public void cleanProperty(String context, String key) {
        // ConcurrentHashMap rejects null keys, so key must not be null here.
        Map<String, Object> map = getContextMap(context);
        map.remove(key);
    }

    @Override
    public Object getProperty(String key) {
        if (BeanUtils.isEmpty(key)) {
            return null;
        }
        Map<String, Object> propertyMap = getPropertyMap();
        return propertyMap.get(key);
    }

    @Override
    public void addProperty(String key, Object val) {
        if (BeanUtils.isEmpty(key) || BeanUtils.isEmpty(val)) {
            return;
        }
        Map<String, Object> propertyMap = getPropertyMap();
        propertyMap.put(key, val);
    }

    private Map<String, Object> getPropertyMap() {
        return getContextMap(Keys.CONTEXT_PROPERTY);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getContextMap(String context) {
        // Each outer-map entry under a context name is expected to hold an inner map, hence the
        // unchecked cast.
        Map<String, Object> map = (Map<String, Object>) getContextLocal().get(context);
        if (null == map) {
            map = new ConcurrentHashMap<>();
            // The new inner map is stored before returning, so later calls with the same context
            // name share it.
            getContextLocal().put(context, map);
        }
        return map;
    }

    @Override
    public void cleanProperty(String key) {
        Map<String, Object> propertyMap = getPropertyMap();
        propertyMap.remove(key);
    }

}
