/*
 * Runs AppTasks on a thread pool and keeps at most one pending task per name. submit registers the
 * executor as a callback and records the name, and either outcome removes it. All access to the
 * name set happens under that set's own lock.
 */
package unnamed;

import com.dormeto.atrium.FBApplication;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor implements TaskCallback {

  private static final String TAG = FBApplication.tagWithPrefix("FBAsyncExecutor");

  private final Set pendingKeys;

  private final LinkedBlockingDeque queue;

  private ThreadPoolExecutor pool;

  public TaskExecutor(int queueSize, int corePoolSize, int maxPoolSize, int keepAliveTimeout) {
    pendingKeys = new HashSet(queueSize);
    queue = new LinkedBlockingDeque(queueSize);
    // The keep-alive timeout is in minutes.
    pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTimeout, TimeUnit.MINUTES, queue);
  }

  /**
   * Rejects tasks whose name is already pending; drops the last queued task when the queue is almost full.
   */
  private boolean canEnqueue(String taskName) {
    if (pendingKeys.contains(taskName)) {
      return false;
    } else {
      // Example: with queueSize 10 and 9 tasks waiting, the newest waiting task is removed and its
      // name freed; that task never runs, so no callback would otherwise free the name.
      if (queue.remainingCapacity() <= 1) {
        final AppTask task = (AppTask) queue.pollLast();
        if (task != null) {
          pendingKeys.remove(task.name);
        }
      }
      return true;
    }
  }

  @Override
  public void onTaskSucceeded(AppTask task) {
    synchronized (pendingKeys) {
      pendingKeys.remove(task.name);
    }
  }

  @Override
  public void onTaskFailed(AppTask task, Throwable error) {
    synchronized (pendingKeys) {
      pendingKeys.remove(task.name);
    }
  }

  public void submit(AppTask task) {
    synchronized (pendingKeys) {
      if (canEnqueue(task.name)) {
        task.addCallback(this);
        pendingKeys.add(task.name);
        pool.execute(task);
      }
    }
  }
}
