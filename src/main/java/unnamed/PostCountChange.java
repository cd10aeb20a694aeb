package unnamed;

class PostCountChange implements Runnable {
  final ChatsModel model;
  final CountListener listener;
  final int count;

  PostCountChange(ChatsModel model, CountListener listener, int count) {
    this.model = model;
    this.listener = listener;
    this.count = count;
  }

  @Override
  public void run() {
    listener.onCountChanged(count);
  }
}
