/*
 * Base for daemon worker threads. Each one repeats its subclass's doWork until one call returns
 * normally. Between failures it sleeps in five-second steps until the application reports a
 * network connection again. While run is active, the thread sits in a shared static set, so
 * interruptAll can stop every live worker. The run loop checks the interrupt flag, so an interrupt
 * ends the worker.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Worker threads base class.
 */
public abstract class FbWorker extends Thread {
   private static String workerTag = FBApplication.tagWithPrefix("AbstractFBWorker");

   protected String logTag;
   /**
    * Shared by all workers and guarded by synchronizing on the set itself; register, unregister
    * and interruptAll all take that lock.
    */
   protected final static Set<FbWorker> workers = new HashSet<FbWorker>();
   protected FBApplication application;


   public static void interruptAll() {
      synchronized (workers) {
         for (FbWorker worker : workers) {
            try {
               // The lock stays held while each worker is interrupted, so no worker can register
               // or leave the set during the sweep.
               worker.interrupt();
            } catch (Throwable t) {
               Log.e(workerTag, "Failed to stop a worker: " + worker, t);
            }
         }
      }
   }

   protected static void register(FbWorker worker) {
      synchronized (workers) {
         workers.add(worker);
      }
   }

   protected static void unregister(FbWorker worker) {
      synchronized (workers) {
         workers.remove(worker);
      }
   }

   FbWorker(String name, FBApplication application) {
      super(name);
      // Daemon threads do not keep the process alive, so a worker still backing off does not block
      // exit.
      setDaemon(true);
      this.logTag = "ACMEAPP/" + name;
      this.application = application;
   }

   protected abstract void doWork();

   protected void logElapsed(long elapsed) {
      Log.d(logTag, "Executed in " + elapsed + "ms");
   }

   protected void logFailure(Throwable t) {
      Log.e(logTag, "Execution failed!", t);
   }

   protected void backOff() {
      // An interrupt arriving during this sleep ends it and is set again, so run stops.
      try {
         sleep(5000L);
      } catch (Throwable ignore) {
         interrupt();
      }
   }

   // Runs doWork until it succeeds once, backing off while there is no connection
   @Override public void run() {
      try {
         register(this);
         while (!isInterrupted()) {
            Stopwatch stopwatch = new Stopwatch();
            stopwatch.start();
            try {
               doWork();
               stopwatch.stop();
               logElapsed(stopwatch.getElapsed());
               // Leaves the loop after the first successful doWork; a worker never repeats work
               // that has succeeded.
               break;
            } catch (Throwable t) {
               logFailure(t);
               // One fixed five-second pause always follows a failure, even when the connection is
               // up; the loop below only adds more pauses while it is down.
               backOff();
               while (!isInterrupted() && !application.isConnected()) backOff();
            }
         }
      } finally {
         // Runs on every exit, whether by success or by interrupt, so a finished worker never
         // stays in the shared set.
         unregister(this);
      }
   }
}
