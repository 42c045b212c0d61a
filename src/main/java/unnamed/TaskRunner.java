package unnamed;

import android.os.AsyncTask;

public class TaskRunner {

    /** Runs the task on the shared pool, so tasks don't wait for each other. */
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
