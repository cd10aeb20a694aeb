/*
 * WAIT_BEFORE_RETRY phase that sleeps delayMillis on a RetryDelayThread, then completes so
 * LoginManager can start the phase returned by getNextPhase.
 */
package unnamed;

import com.dormeto.atrium.FBApplication;

public class RetryDelayTask extends LoginTask {
	
	long delayMillis;
	private LoginPhase nextPhase;

	public RetryDelayTask(long delayMillis, LoginPhase nextPhase, FBApplication application, LoginTaskListener listener) {
		super(LoginPhase.WAIT_BEFORE_RETRY, application, listener);
		
		this.delayMillis = delayMillis;
		this.nextPhase = nextPhase;
	}

	@Override
	protected void execute() {
		new RetryDelayThread(this).start();
	}

	public LoginPhase getNextPhase() {
		return nextPhase;
	}

}
