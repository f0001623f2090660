/*
 * Boots the Spring application with async execution turned on and registers a one-thread executor
 * named userAccessThreadPool, so async work bound to that name runs one task at a time in
 * submission order.
 */
package com.example.demo;

import java.util.concurrent.Executor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@SpringBootApplication
@EnableAsync
public class DemoApplication {

    public static void main(String[] args) {
        SpringApplication.run(DemoApplication.class, args);
    }

    /**
     * @Description: 执行分析任务的线程池，任务按提交顺序逐个执行
     */
    @Bean("userAccessThreadPool")
    public Executor userAccessThreadPool() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // With core and max both 1 there is a single worker, and further tasks wait in the
        // executor's queue instead of running in parallel.
        executor.setCorePoolSize(1);
        executor.setMaxPoolSize(1);
        executor.setThreadNamePrefix("userAccess-");
        return executor;
    }
}
