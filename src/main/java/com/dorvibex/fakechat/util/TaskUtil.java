/*
 * Starts an AsyncTask on the parallel pool instead of the serial default executor, and passes it
 * no parameters.
 */
package com.dorvibex.fakechat.util;

import android.os.AsyncTask;

public class TaskUtil {

    /**
     * Runs the task on the shared thread pool, so tasks started together do not wait for each
     * other. Callbacks still arrive on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static void execute(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
