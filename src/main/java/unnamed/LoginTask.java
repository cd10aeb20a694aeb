package unnamed;

import com.dormeto.atrium.FBApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Class LoginTask is responsible for executing units of work during the
 * login state machine's phases.
 */
public abstract class LoginTask {

	/**
	 * The listener to be notified about completion and errors;
	 */
	private final LoginTaskListener listener;

	/**
	 * Flag indicating whether the task has been cancelled.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);

	/**
	 * Phase corresponding to this login task.
	 */
	private final LoginPhase phase;

	/**
	 * Whether or not the task's execution was completed successfully.
	 */
	private boolean completed;

	/**
	 * Whether or not the task errored during execution.
	 */
	private boolean errored;

    /** The tag used for logging. */
    protected final String tag;

    /** Application instance. */
	protected final FBApplication application;

	/**
	 * Instantiates a new login task.
	 *
	 * @param phase
	 *            the task phase
	 */
	public LoginTask(LoginPhase phase, FBApplication application, LoginTaskListener listener) {
        // The log tag is built from the phase name.
        this.tag = FBApplication.tagWithPrefix(phase.toString());
		this.application = application;
		this.phase = phase;
		this.listener = listener;
	}

	/**
	 * Executes the tasks
	 */
	protected abstract void execute();

	/**
	 * Fail the task
	 *
	 * @param t
	 *            is the error object
	 */
	protected void fail(Throwable t) {
		// Once cancelled, failures are dropped: errored stays false and the listener is not
		// called.
		if (!isCancelled()) {
			errored = true;

			if (listener != null) {
				listener.onTaskFailed(this, t);
			}
		}
	}

	/**
	 * Cancel the task
	 */
	public void cancel() {
		// Only sets the flag; running work is not interrupted and must check isCancelled itself.
		cancelled.set(true);
	}

	/**
	 * Checks if is cancelled.
	 *
	 * @return true, if is cancelled
	 */
	public boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * Checks if is completed.
	 *
	 * @return true, if is completed
	 */
	public boolean isCompleted() {
		return completed;
	}

	/**
	 * Checks if is errored.
	 *
	 * @return true, if is errored
	 */
	public boolean isErrored() {
		return errored;
	}

	/**
	 * Gets the phase.
	 *
	 * @return the phase
	 */
	public LoginPhase getPhase() {
		return phase;
	}

	/**
	 * Mark the task as having completed successfully.
	 */
	protected void complete() {
		// Same rule as fail: a cancelled task reports nothing. Repeated calls notify the listener
		// again, so each task must report at most once.
		if (!isCancelled()) {
			completed = true;

			if (listener != null) {
				listener.onTaskCompleted(this);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return phase + ": completed=" + completed + "; errored=" + errored;
	}
}
