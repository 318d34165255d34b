package com.elnoren.mobile.common;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Makes thread pools for background work.
 */
public class ExecutorFactory {

    /**
     * A pool of corePoolSize to maximumPoolSize threads; idle threads above the core size end
     * after keepAliveSeconds. Tasks wait in an unbounded queue.
     */
    public static Executor create(int corePoolSize, int maximumPoolSize, long keepAliveSeconds) {
        // The queue has no bound, so a running pool never rejects a task. Waiting tasks hold
        // memory until a thread takes them.
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
