/*
 * Wraps the app's default SharedPreferences as typed getters and setters over fixed string keys,
 * and every write is committed synchronously with commit(). Silent mode has no key of its own: it
 * is derived from sound and vibration both being off, and toggling it saves the prior sound and
 * vibration values under separate keys so they can be restored. The rating and sharing prompts are
 * driven by stored timestamps for first run, last request and submission, which the shouldRequest
 * methods compare with the current time. The request and submit calls also log an Analytics event.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dormeto.atrium.FBApplication;

public class AppPreferences {
	private SharedPreferences prefs;
	
	public AppPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
		
	/**
	 * Stores the current wall-clock time in milliseconds; commit() blocks until the value is
	 * written.
	 */
	private void recordTimestamp(String key) {
		prefs.edit().putLong(key, System.currentTimeMillis()).commit();
	}
	
	private void setLoadImagesWiFiOnly(boolean value) {
		prefs.edit().putBoolean("loadImagesWiFiOnly", value).commit();
	}
	
	/**
	 * Turning silent mode on saves the current sound and vibration values, then clears both.
	 * Turning it off restores the saved values. If the restore still leaves both off, for example
	 * because both were already off before entering silent mode, both are forced on so silent mode
	 * actually ends.
	 */
	private void setSilentMode(boolean value) {
		if(value) {
			setSoundBeforeSilent(isSound());
			setSound(false);
			setVibrationBeforeSilent(isVibration());
			setVibration(false);
		} else {
			setSound(getSoundBeforeSilent());
			setVibration(getVibrationBeforeSilent());
			
			if (isSilentMode()) {
				setSound(true);
				setVibration(true);
			}
		}
			
	}
	
	private void setSoundBeforeSilent(boolean value) {
		prefs.edit().putBoolean("soundBeforeSilentMode", value).commit();
	}
	
	private void setVibrationBeforeSilent(boolean value) {
		prefs.edit().putBoolean("vibrationBeforeSilentMode", value).commit();
	}
	
	private boolean getSoundBeforeSilent() {
		// With no saved value, this falls back to the current sound setting, so restoring keeps
		// the setting unchanged.
		return prefs.getBoolean("soundBeforeSilentMode", isSound());
	}
	
	private boolean getVibrationBeforeSilent() {
		return prefs.getBoolean("vibrationBeforeSilentMode", isVibration());
	}
	
	/**
	 * Writes each setting back with its current value, or with the getter's default when the key
	 * is absent, so every default becomes an explicitly stored entry.
	 */
	public void resetDefaults() {
		setDataSyncInterval(getDataSyncInterval());
		setNotifications(isNotifications());
		setSound(isSound());
		setVibration(isVibration());
		setLoadImagesWiFiOnly(isLoadImagesWiFiOnly());
	}
		
	public void setDataSyncInterval(long value) {
		// Stored as a string; getDataSyncInterval parses it back with Long.valueOf.
		prefs.edit().putString("pref_data_sync_interval", String.valueOf(value)).commit();
	}
	
	public void recordFirstRun(Context context) {
		// Only the first call stores a timestamp, because later calls find a nonzero value.
		if (prefs.getLong("firstRunTs", 0) == 0) {
			recordTimestamp("firstRunTs");
		}
	}
	
	public void setUserId(Long value) {
		// A null Long throws NullPointerException when it is unboxed for putLong.
		prefs.edit().putLong("userId", value).commit();
	}
	
	public void setOauthToken(String value) {
		prefs.edit().putString("oauthToken", value).commit();
	}
	
	public void setNotifications(boolean value) {
		prefs.edit().putBoolean("notifications", value).commit();
	}	
	
	public boolean shouldRequestSharing(FBApplication application) {
		// Both a connection and Wi-Fi are required; otherwise the method returns false without
		// reading any timestamps.
		boolean isOnline = application.isConnected() && application.isWifiConnected();
		if (isOnline) {
			long firstRunTs = prefs.getLong("firstRunTs", 0);
			long requestedTs = getSharingRequested();
			boolean requestedBefore = requestedTs > 0;
			long submittedTs = getSharingSubmitted();
			
			long currentMillis = System.currentTimeMillis();
			// The wait is measured from the later of first run and last request. Example: first
			// run at T and no request yet gives the condition now >= T + 259,200,000 ms (3 days).
			// After a request at R, it becomes now >= R + 22 days. If no first run was recorded
			// and there was no request, the base is 0 and the check passes immediately.
			long previousSessionTs = Math.max(firstRunTs, requestedTs);
			
			//22 days later if sharing had been requested before, 3 days later otherwise.
			long frequency = requestedBefore ? 22 * 24 * 3600l * 1000l :
				3 * 24 * 3600l * 1000l;
			
			// Once a submission timestamp exists, the prompt is never requested again.
			return (submittedTs == 0) && 
					currentMillis - frequency >= previousSessionTs;
		}
		
		return false;
	}
	
	public void setLastCrashTimestamp(long value) {
		prefs.edit().putLong("lastCrashTimestamp", value).commit();
	}
	
	public void setSound(boolean value) {
		prefs.edit().putBoolean("sound", value).commit();
	}
	
	public boolean isExitOnBack() {
		return prefs.getBoolean("exit_on_back", false);
	}
	
	/**
	 * Same rule as sharing, but it also requires the chat connection.
	 */
	public boolean shouldRequestRating(FBApplication application) {
		boolean isOnline = application.isConnected() && 
				application.isWifiConnected() && 
				application.isChatConnected();
		
		if (isOnline) {
			long firstRunTs = prefs.getLong("firstRunTs", 0);
			long requestedTs = getRatingRequested();
			boolean requestedBefore = requestedTs > 0;
			long submittedTs = getRatingSubmitted();
			
			long currentMillis = System.currentTimeMillis();
			// Example: with no earlier request, the condition is now >= firstRunTs + 86,400,000 ms
			// (1 day). After a request, it is 19 days past that request.
			long previousSessionTs = Math.max(firstRunTs, requestedTs);
			
			//19 days later if rating had been requested before, 1 day later otherwise.
			long frequency = requestedBefore ? 19 * 24 * 3600l * 1000l : 
				24 * 3600l * 1000l;
			
			return (submittedTs == 0) && 
					currentMillis - frequency >= previousSessionTs;
		}
		
		return false;
	}
	
	public Long getDataSyncInterval() {
		// The default "300000" ms is 5 minutes. Long.valueOf throws NumberFormatException if the
		// stored string is not a decimal long.
		return Long.valueOf(prefs.getString("pref_data_sync_interval", "300000"));
	}
	
	public void setLastNotificationTimestamp(long value) {
		prefs.edit().putLong("lastNotificationTimestamp", value).commit();
	}
	
	public void setVibration(boolean value) {
		prefs.edit().putBoolean("vibration", value).commit();
	}
	
	public boolean isNotifications() {
		return prefs.getBoolean("notifications", true);
	}
	
	public boolean isLoadImagesWiFiOnly() {
		return prefs.getBoolean("loadImagesWiFiOnly", false);
	}
	
	public boolean isSilentMode() {
		// Silent mode is true only when both flags are off. Sound off with vibration on is not
		// silent.
		return !isSound() && !isVibration();
	}
	
	public void toggleSilentMode() {
		boolean currentMode = isSilentMode();
		// Entering or leaving silent mode goes through setSilentMode, which saves or restores the
		// earlier values.
		setSilentMode(!currentMode);
	}
		
	public boolean isSound() {
		return prefs.getBoolean("sound", true);
	}
	
	public String getRingtone() {
		return prefs.getString("ringtone", "default ringtone");
	}
	
	public boolean isVibration() {
		return prefs.getBoolean("vibration", true);
	}

	public String getOauthToken() {
		// Returns null when no token has been stored.
		return prefs.getString("oauthToken", null);
	}

	public long getUserId() {
		return prefs.getLong("userId", 0);
	}
	
	public long getLastCrashTimestamp() {
		return prefs.getLong("lastCrashTimestamp", 0);
	}
	
	public long getLastNotificationTimestamp() {
		return prefs.getLong("lastNotificationTimestamp", 0);
	}
	
	public void requestRating() {
		// The stored request time becomes the new base for the 19-day wait in shouldRequestRating.
		recordTimestamp("ratingRequested");
		Analytics.logEvent("RatingRequest");
	}
	
	public long getRatingRequested() {
		return prefs.getLong("ratingRequested", 0);
	}
	
	public void submitRating() {
		// Any nonzero submission time stops shouldRequestRating from returning true again.
		recordTimestamp("ratingSubmitted");
		Analytics.logEvent("RatingRequestAccepted");
	}
	
	public long getRatingSubmitted() {
		return prefs.getLong("ratingSubmitted", 0);
	}
	
	public void requestSharing() {
		// The stored request time becomes the new base for the 22-day wait in
		// shouldRequestSharing.
		recordTimestamp("sharingRequested");
		Analytics.logEvent("ShareRequest");
	}
	
	public long getSharingRequested() {
		return prefs.getLong("sharingRequested", 0);
	}
	
	public void submitSharing() {
		recordTimestamp("sharingSubmitted");
		Analytics.logEvent("ShareRequestAccepted");
	}
	
	public long getSharingSubmitted() {
		return prefs.getLong("sharingSubmitted", 0);
	}
	
	public long getLastSyncTime() {
		return prefs.getLong("lastSyncTime", 0);
	}

	public void setLastSyncTime(long value) {
		prefs.edit().putLong("lastSyncTime", value).commit();
	}

	public long getFirstRunTs() {
		return prefs.getLong("firstRunTs", 0);
	}
}
