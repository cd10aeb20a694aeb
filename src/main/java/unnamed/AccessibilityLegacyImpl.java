/*
 * Gives do-nothing answers for platforms below API 14. The delegate and bridge factories return
 * null, so every later call receives a null delegate, and no method here reads it. The void
 * methods do nothing; the boolean methods report that nothing was handled, except
 * onRequestSendAccessibilityEvent.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Below API 14 views have no accessibility delegate, so every call does nothing.
 */
class AccessibilityLegacyImpl implements AccessibilityImpl {
    /**
     * The null delegate is passed back into the methods below, which ignore their delegate
     * argument.
     */
    public Object newDefaultDelegate() {
        return null;
    }

    public Object newBridge(AccessibilityCompat compat) {
        return null;
    }

    public AccessibilityNodeInfoCompat getAccessibilityNodeProvider(Object delegate, View host) {
        return null;
    }

    public void sendAccessibilityEvent(Object delegate, View host, int eventType) {
    }

    public void sendAccessibilityEventUnchecked(Object delegate, View host, AccessibilityEvent event) {
    }

    public void onInitializeAccessibilityNodeInfo(Object delegate, View host, AccessibilityNodeInfoCompat info) {
    }

    /**
     * False tells the caller that the action was not performed.
     */
    public boolean performAccessibilityAction(Object delegate, View host, int action, Bundle args) {
        return false;
    }

    /**
     * True lets the child's event continue upward, so a parent never holds it back; the other
     * boolean methods return false, meaning the event was not dispatched or populated here.
     */
    public boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child, AccessibilityEvent event) {
        return true;
    }

    public boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        return false;
    }

    public void onPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
    }

    public void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
    }
}
