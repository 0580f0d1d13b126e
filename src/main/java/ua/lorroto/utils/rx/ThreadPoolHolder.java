/*
 * Keeps one lazily created, process-wide holder of two fixed-size thread pools, one for general
 * work and one for REST calls. Each pool is exposed as an RxJava Scheduler. Every call to a
 * get*Scheduler method wraps the same executor in a new Scheduler, so all schedulers of a kind
 * share its threads.
 */
package ua.lorroto.utils.rx;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class ThreadPoolHolder {

    /**
     * Read once at class load: on a 4-core device, each pool runs 4 threads.
     */
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * In seconds (five minutes); it only affects threads above the core size, which equals the
     * maximum here.
     */
    private static final int KEEP_ALIVE_TIME = 5 * 60;

    /**
     * The unbounded queue means tasks beyond the thread count wait instead of being rejected.
     */
    private final ThreadPoolExecutor generalExecutor =
            new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES,
                    KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>());
    private final ThreadPoolExecutor restExecutor =
            new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES,
                    KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>());

    private static ThreadPoolHolder instance;
    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized ThreadPoolHolder get() {
        if (instance == null) {
            instance = new ThreadPoolHolder();
        }
        return instance;
    }

    public Scheduler getGeneralScheduler(){
        return Schedulers.from(generalExecutor);
    }

    public Scheduler getRestScheduler(){
        return Schedulers.from(restExecutor);
    }
}
