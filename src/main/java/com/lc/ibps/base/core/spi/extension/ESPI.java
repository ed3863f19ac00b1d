package com.lc.ibps.base.core.spi.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 扩展点标记
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ESPI {

    /**
     * 代表扩展点的配置文件路径
     *
     * @return 扩展点文件
     */
    String value() default "";
}
