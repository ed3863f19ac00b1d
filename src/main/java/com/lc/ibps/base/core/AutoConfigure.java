/*
 * Registers the core beans when the property com.lc.core.enabled is true or not set at all. A
 * DefaultThreadContext is created only if the application defines no other ThreadContext bean.
 * Creation runs in order: ThreadContext, then envUtil, then threadContextUtil and i18nUtil, whose
 * init methods run after construction.
 */
package com.lc.ibps.base.core;

import com.lc.ibps.base.core.context.DefaultThreadContext;
import com.lc.ibps.base.core.context.ThreadContext;
import com.lc.ibps.base.core.util.EnvUtil;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.ThreadContextUtil;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

@Configuration
@ConditionalOnProperty(prefix = "com.lc.core", name = "enabled", havingValue = "true", matchIfMissing = true)
public class AutoConfigure {
    @Bean
    public EnvUtil envUtil(ThreadContext threadContext) {
        return new EnvUtil();
    }

    @Bean
    @ConditionalOnMissingBean(ThreadContext.class)
    public ThreadContext defaultThreadContext() {
        return new DefaultThreadContext();
    }

    /**
     * DependsOn makes envUtil exist before this bean is built and its init method called.
     */
    @Bean(initMethod = "init")
    @DependsOn("envUtil")
    public ThreadContextUtil threadContextUtil() {
        return new ThreadContextUtil();
    }

    @Bean(initMethod = "init")
    @DependsOn("envUtil")
    public I18nUtil i18nUtil() {
        return new I18nUtil();
    }

}
