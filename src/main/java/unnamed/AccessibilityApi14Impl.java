/*
 * Implements the accessibility calls on the framework View.AccessibilityDelegate.
 * newDefaultDelegate and newBridge create delegates. Every other method takes a delegate as an
 * Object, casts it to View.AccessibilityDelegate and calls the framework method of the same name,
 * so passing any other object throws ClassCastException. Inside the bridge, node info is wrapped
 * in AccessibilityNodeInfoCompat; going the other way, onInitializeAccessibilityNodeInfo unwraps
 * it with getImpl before handing it to the framework.
 */
package unnamed;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Forwards to the framework View.AccessibilityDelegate. The bridge routes the framework's calls
 * back to the AccessibilityCompat.
 */
class AccessibilityApi14Impl extends AccessibilityLegacyImpl {
    @Override
    public Object newDefaultDelegate() {
        // A delegate with the framework's default behaviour, for the forwarding methods below to
        // call.
        return new View.AccessibilityDelegate();
    }

    @Override
    public Object newBridge(final AccessibilityCompat compat) {
        // Each override passes the framework's arguments on to the compat object and returns its
        // answer, so the AccessibilityCompat decides what the host view reports.
        return new View.AccessibilityDelegate() {
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return compat.dispatchPopulateAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                compat.onInitializeAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // The framework node info reaches the compat object inside an
                // AccessibilityNodeInfoCompat.
                compat.onInitializeAccessibilityNodeInfo(host, new AccessibilityNodeInfoCompat(info));
            }

            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                compat.onPopulateAccessibilityEvent(host, event);
            }

            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                return compat.onRequestSendAccessibilityEvent(host, child, event);
            }

            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                compat.sendAccessibilityEvent(host, eventType);
            }

            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                compat.sendAccessibilityEventUnchecked(host, event);
            }
        };
    }

    @Override
    public void sendAccessibilityEvent(Object delegate, View host, int eventType) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEventUnchecked(host, event);
    }

    /**
     * getImpl must return a framework AccessibilityNodeInfo, because it is cast back to one before
     * the call.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(Object delegate, View host, AccessibilityNodeInfoCompat info) {
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityNodeInfo(host, (AccessibilityNodeInfo) info.getImpl());
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child, AccessibilityEvent event) {
        // The framework's answer goes back to the caller unchanged.
        return ((View.AccessibilityDelegate) delegate).onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) delegate).dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityEvent(host, event);
    }
}
