/*
 * Static pass-throughs to the Flurry analytics agent for plain, parameterised and timed events; a
 * timed event begun with logTimedEvent(name, true) is closed by endTimedEvent with the same name.
 */
package unnamed;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class Analytics {
   public static void logEvent(String event) {
      FlurryAgent.logEvent(event);
   }

   public static void logEventWithParams(String event, Map<String, String> parameters) {
      FlurryAgent.logEvent(event, parameters);
   }

   public static void logTimedEvent(String event, boolean timed) {
      FlurryAgent.logEvent(event, timed);
   }

   public static void endTimedEvent(String event) {
      FlurryAgent.endTimedEvent(event);
   }
}
