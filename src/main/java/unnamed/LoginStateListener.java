/*
 * Implemented by foreground activities that LoginManager notifies of failures or asks to watch
 * connectivity.
 */
package unnamed;

public interface LoginStateListener {
	
	public void registerConnectivityReceiver();
	public void onLoginFailed(Throwable e);
	
}
