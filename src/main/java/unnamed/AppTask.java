/*
 * Runs a unit of background work and passes its outcome on to callbacks. run calls the subclass's
 * execute, then notifies every registered callback of success, or of failure with whatever was
 * thrown. The callback list has its own lock, so callbacks can be added from another thread, as
 * TaskExecutor does before handing the task to its pool.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all application tasks
 */
public abstract class AppTask implements Runnable {

  /**
   * Log tag used by this class and by any subclass that does not declare its own.
   */
  protected static final String TAG = FBApplication.tagWithPrefix("FBAsyncExecutorTask");

  /**
   * Unique task name
   */
  public final String name;

  protected FBApplication app;

  /**
   * Task input; subclasses cast it back to the type their constructor accepts.
   */
  public final Object payload;

  /**
   * Null entries are skipped at notify time, and a callback that throws is logged without stopping
   * the others.
   */
  private final List callbacks;

  public AppTask(String name, Object payload, TaskCallback callback, FBApplication application) {
    this.name = name;
    this.payload = payload;
    this.callbacks = new ArrayList();
    if (callback != null) {
      this.callbacks.add(callback);
    }
    this.app = application;
  }

  protected abstract void execute() throws InterruptedException, LoginException;

  protected void notifyFailure(Throwable error) {
    synchronized (callbacks) {
      for (Object callbackObj : callbacks) {
        final TaskCallback callback = (TaskCallback) callbackObj;
        if (callback != null) {
          try {
            callback.onTaskFailed(this, error);
          } catch (Throwable th) {
            Log.e(TAG, "Failed to notify callback about task error!", th);
          }
        }
      }
    }
  }

  public void addCallback(TaskCallback callback) {
    synchronized (callbacks) {
      callbacks.add(callback);
    }
  }

  protected void notifySuccess() {
    synchronized (callbacks) {
      for (Object callbackObj : callbacks) {
        final TaskCallback callback = (TaskCallback) callbackObj;
        if (callback != null) {
          try {
            callback.onTaskSucceeded(this);
          } catch (Throwable th) {
            Log.e(TAG, "Failed to notify callback about successfully finished task!", th);
          }
        }
      }
    }
  }

  @Override
  public void run() {
    try {
      execute();
      notifySuccess();
    } catch (Throwable th) {
      Log.e(TAG, "Failed to execute task!", th);
      notifyFailure(th);
    }
  }
}
