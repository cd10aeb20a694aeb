/*
 * Hands the CacheLoadTask result back to its LoadCacheTask: success completes the phase, failure
 * fails it with the same error.
 */
package unnamed;

class LoadCacheTaskListener implements TaskCallback {
    final LoadCacheTask task;

    LoadCacheTaskListener(LoadCacheTask task) {
        this.task = task;
    }

    @Override
    public void onTaskSucceeded(AppTask appTask) {
        task.complete();
    }

    @Override
    public void onTaskFailed(AppTask appTask, Throwable e) {
        task.fail(e);
    }
}
