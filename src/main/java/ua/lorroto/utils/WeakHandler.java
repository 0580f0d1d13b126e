package ua.lorroto.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Posts Runnables to the main thread without letting the message queue keep their owner alive:
 * the queue reaches a task only weakly, and this handler holds it until it runs or is removed.
 * Keep the handler in a field of the owner.
 */
public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Task> mTasks = new ArrayList<>();

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        Task task = new Task(runnable);
        synchronized (mTasks) {
            mTasks.add(task);
        }
        return mHandler.postDelayed(task.mTrigger, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        synchronized (mTasks) {
            for (Iterator<Task> it = mTasks.iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (task.mRunnable == runnable) {
                    it.remove();
                    mHandler.removeCallbacks(task.mTrigger);
                }
            }
        }
    }

    private class Task implements Runnable {
        final Runnable mRunnable;
        final Runnable mTrigger = new Trigger(this);

        Task(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            synchronized (mTasks) {
                if (!mTasks.remove(this)) {
                    return;
                }
            }
            mRunnable.run();
        }
    }

    /**
     * What the message queue holds.
     */
    private static class Trigger implements Runnable {
        private final WeakReference<Runnable> mTask;

        Trigger(Runnable task) {
            mTask = new WeakReference<>(task);
        }

        @Override
        public void run() {
            Runnable task = mTask.get();
            if (task != null) {
                task.run();
            }
        }
    }
}
