// Stand-in for the Flurry analytics SDK's FlurryAgent: sends nothing; keeps the names of logged
// events in memory so a test can see the calls arrived.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
  public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

  public static void onStartSession(Context context, String apiKey) {
  }

  public static void onEndSession(Context context) {
  }

  public static void onError(String errorId, String message, String errorClass) {
  }

  public static void logEvent(String eventId) {
    loggedEvents.add(eventId);
  }

  public static void logEvent(String eventId, Map<String, String> parameters) {
    loggedEvents.add(eventId);
  }

  public static void logEvent(String eventId, boolean timed) {
    loggedEvents.add(eventId);
  }

  public static void endTimedEvent(String eventId) {
  }
}
