package unnamed;

class PostModelChange implements Runnable {
  final MessageQueueModel model;
  final DataListener listener;

  PostModelChange(MessageQueueModel model, DataListener listener) {
    this.model = model;
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.onDataChanged();
  }
}
