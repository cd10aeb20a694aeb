package unnamed;

/**
 * Receives, through ListenerMessageHandler, the single result or the set of results of a
 * TaskCall.
 */
interface Task {
    void onResult(Object result);

    void onResults(Object[] results);
}
