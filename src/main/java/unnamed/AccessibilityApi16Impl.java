package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * Adds the action call of API 16. Node providers have no compat type in this support library, so
 * none is returned.
 */
class AccessibilityApi16Impl extends AccessibilityApi14Impl {
    @Override
    public boolean performAccessibilityAction(Object delegate, View host, int action, Bundle args) {
        return ((View.AccessibilityDelegate) delegate).performAccessibilityAction(host, action, args);
    }
}
