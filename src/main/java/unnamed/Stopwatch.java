package unnamed;

/** Times one span: start, stop, then read the milliseconds between them. */
public class Stopwatch {
    private long startTime;
    private long elapsed;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        elapsed = System.currentTimeMillis() - startTime;
    }

    public long getElapsed() {
        return elapsed;
    }
}
