/*
 * A Runnable that calls the listener's onDataChanged when it runs; the model field is kept but
 * never read by run.
 */
package unnamed;

class ModelChangeNotifier implements Runnable {
  final MessageQueueModel model;
  final DataListener listener;

  ModelChangeNotifier(MessageQueueModel model, DataListener listener) {
    this.model = model;
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.onDataChanged();
  }
}
