/*
 * A Runnable that hands the count captured at construction to the listener when it runs; run never
 * reads the model.
 */
package unnamed;

class CountChangeNotifier implements Runnable {
  final ChatsModel model;
  final CountListener listener;
  final int count;

  CountChangeNotifier(ChatsModel model, CountListener listener, int count) {
    this.model = model;
    this.listener = listener;
    this.count = count;
  }

  @Override
  public void run() {
    listener.onCountChanged(count);
  }
}
