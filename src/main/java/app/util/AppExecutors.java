/*
 * Lazily built, process-wide holder of thread pools: a single-thread executor for disk work and a
 * fixed pool for network work. Both pools use NamedThreadFactory, which names and logs each new
 * thread. getInstance builds the one instance under a shared lock. restartNetworkPool drops any
 * queued network tasks and replaces the pool.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class AppExecutors {
    public static Object lock = new Object();
    public static AppExecutors instance;
    public final Executor diskIO;
    public ExecutorService networkIO;
    public String tag = "AppExecutors";

    public AppExecutors() {
        diskIO = Executors.newSingleThreadExecutor(new NamedThreadFactory("single"));
        // Starts with ten threads; restartNetworkPool replaces this with a three-thread pool.
        networkIO = Executors.newFixedThreadPool(10, new NamedThreadFactory("fixed"));
        new MainThreadExecutor();
        new ScheduledThreadPoolExecutor(5,
                new NamedThreadFactory("sc"), new ThreadPoolExecutor.AbortPolicy());
    }

    public static AppExecutors getInstance() {
        // The lock is taken only while instance is null. The second check inside the lock stops
        // two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public ExecutorService getNetworkIO() {
        return networkIO;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    public void restartNetworkPool() {
        // shutdownNow interrupts running tasks and returns the queued ones that never started.
        // Those tasks are only logged here and are not run again.
        List<Runnable> runnables = networkIO.shutdownNow();
        Logger.log(tag, "关闭所有线程: 个数为:" + runnables.size() + runnables);
        networkIO = null;
        networkIO = Executors.newFixedThreadPool(3,new NamedThreadFactory("fixed"));
    }

    /**
     * Posts each command to the main looper's queue, so commands run on the main thread in the
     * order they were posted.
     */
    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    /**
     * An inner, non-static class, so each thread it creates is logged under the outer instance's
     * tag.
     */
    public class NamedThreadFactory implements ThreadFactory {
        public final String namePrefix;
        public int threadCount = 0;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each factory keeps its own count, so threads are named single-1-Thread,
            // fixed-1-Thread, fixed-2-Thread and so on.
            threadCount++;
            Thread thread = new Thread(r, namePrefix + "-" + threadCount + "-Thread");
            Logger.log(tag, "开启新的线程" + ": " + thread.getName());
            return thread;
        }

    }
}
