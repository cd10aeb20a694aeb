/*
 * Chooses one accessibility implementation per process by SDK level (API 16+, API 14+, otherwise
 * legacy) and sends every public callback to it, together with a single default delegate that
 * implementation creates. Both are static and set in the static block, so all instances share
 * them. Each instance also gets its own bridge object from the implementation, made from `this` at
 * construction and returned by getBridge.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilityCompat {

    private static AccessibilityImpl impl;

    private static final Object defaultDelegate;

    static {

        // Version checks go from newest to oldest, so a device gets the highest implementation its
        // SDK level allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            impl = new AccessibilityApi16Impl();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            impl = new AccessibilityApi14Impl();
        }
        else {
            impl = new AccessibilityLegacyImpl();
        }

        // The delegate can only be made after impl is chosen, because the chosen implementation
        // creates it.
        defaultDelegate = impl.newDefaultDelegate();
    }

    /**
     * Instance field initializers run after the class's static block, so impl is already set when
     * each bridge is created.
     */
    final Object bridge = impl.newBridge(this);

    public AccessibilityNodeInfoCompat getAccessibilityNodeProvider(View v) {
        return impl.getAccessibilityNodeProvider(defaultDelegate, v);
    }

    Object getBridge() { return bridge; }

    public void sendAccessibilityEvent(View host, int eventType) {
        impl.sendAccessibilityEvent(defaultDelegate, host, eventType);
    }

    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        impl.sendAccessibilityEventUnchecked(defaultDelegate, host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        impl.onInitializeAccessibilityNodeInfo(defaultDelegate, host, info);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return impl.performAccessibilityAction(defaultDelegate, host, action, args);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return impl.onRequestSendAccessibilityEvent(defaultDelegate, host, child, event);
    }

    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return impl.dispatchPopulateAccessibilityEvent(defaultDelegate, host, event);
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        impl.onPopulateAccessibilityEvent(defaultDelegate, host, event);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        impl.onInitializeAccessibilityEvent(defaultDelegate, host, event);
    }
}
