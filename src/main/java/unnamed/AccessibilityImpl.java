/*
 * Declares the accessibility operations that each API level implements. Every method takes the
 * delegate object returned by newDefaultDelegate, together with the host view, so a caller can
 * keep that delegate as a plain Object and send every call through whichever implementation it
 * holds.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * One implementation per API level. The delegate argument is the object made by
 * newDefaultDelegate.
 */
interface AccessibilityImpl {
    Object newDefaultDelegate();

    Object newBridge(AccessibilityCompat compat);

    AccessibilityNodeInfoCompat getAccessibilityNodeProvider(Object delegate, View host);

    void sendAccessibilityEvent(Object delegate, View host, int eventType);

    void sendAccessibilityEventUnchecked(Object delegate, View host, AccessibilityEvent event);

    void onInitializeAccessibilityNodeInfo(Object delegate, View host, AccessibilityNodeInfoCompat info);

    boolean performAccessibilityAction(Object delegate, View host, int action, Bundle args);

    /**
     * The boolean result says whether the child's event may be passed on; the legacy
     * implementation answers true, so its events are not blocked.
     */
    boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child, AccessibilityEvent event);

    boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event);

    void onPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event);

    void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event);
}
