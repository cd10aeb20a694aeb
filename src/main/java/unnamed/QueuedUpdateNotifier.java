/*
 * A Runnable that calls the listener's onQueuedUpdate when it runs; the model field is kept but
 * never read by run.
 */
package unnamed;

class QueuedUpdateNotifier implements Runnable {
  final MessageQueueModel model;
  final DataListener listener;

  QueuedUpdateNotifier(MessageQueueModel model, DataListener listener) {
    this.model = model;
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.onQueuedUpdate();
  }
}
