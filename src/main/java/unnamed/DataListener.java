/*
 * Model callbacks: one fires when an update is queued, the other when data changes.
 */
package unnamed;

public interface DataListener {
  void onQueuedUpdate();

  void onDataChanged();
}
