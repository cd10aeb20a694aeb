/*
 * Background wait for a RetryDelayTask: completes it after the delay, or fails it if the sleep is
 * interrupted or throws.
 */
package unnamed;

class RetryDelayThread extends Thread {
    final RetryDelayTask owner;

    public RetryDelayThread(RetryDelayTask owner) {
        super("WaitThread");
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            sleep(owner.delayMillis);
            owner.complete();
        } catch (Throwable e) {
            owner.fail(e);
        }
    }
}
