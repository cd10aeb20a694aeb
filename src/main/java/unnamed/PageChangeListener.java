package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Page selection callbacks of a ViewPager or of a page indicator.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
