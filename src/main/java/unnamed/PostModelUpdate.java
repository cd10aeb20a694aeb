package unnamed;

class PostModelUpdate implements Runnable {
  final MessageQueueModel model;
  final DataListener listener;

  PostModelUpdate(MessageQueueModel model, DataListener listener) {
    this.model = model;
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.onQueuedUpdate();
  }
}
