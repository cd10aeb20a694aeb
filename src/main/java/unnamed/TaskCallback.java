/*
 * Outcome listener for an AppTask, called on the thread running it.
 */
package unnamed;

public interface TaskCallback {

  void onTaskSucceeded(AppTask task);

  void onTaskFailed(AppTask task, Throwable error);
}
