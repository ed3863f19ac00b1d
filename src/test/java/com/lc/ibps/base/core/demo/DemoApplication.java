/*
 * A minimal Spring Boot application that the tests start to load this module's auto-configuration;
 * run directly, it prints the application name and appid that EnvUtil reads from the started
 * context.
 */
package com.lc.ibps.base.core.demo;

import com.lc.ibps.base.core.util.EnvUtil;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例：引入本模块的Spring Boot应用
 */
@SpringBootApplication
public class DemoApplication {

	public static void main(String[] args) {
		try (ConfigurableApplicationContext context = SpringApplication.run(DemoApplication.class, args)) {
			System.out.println("spring.application.name=" + EnvUtil.getApplicationName());
			System.out.println("appid=" + EnvUtil.getProperty("appid"));
		}
	}
}
