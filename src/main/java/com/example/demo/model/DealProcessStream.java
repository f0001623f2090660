/*
 * Drains a child process's output or error stream on its own thread, copying each line to the info
 * log until the stream ends.
 */
package com.example.demo.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 读取子进程的输出流或错误流，逐行写入日志
 */
public class DealProcessStream extends Thread {

    private static final Logger log = LoggerFactory.getLogger(DealProcessStream.class);

    private final InputStream inputStream;

    public DealProcessStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public void run() {
        // Closing the reader also closes the wrapped stream, and bytes are decoded with the
        // platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                log.info(line);
            }
        } catch (IOException e) {
            // A read failure ends the loop and is only logged, not rethrown, so the thread simply
            // finishes.
            log.info("读取进程流结束: {}", e.getMessage());
        }
    }
}
