/*
 * Receives scroll changes of an FBScrollView with the new and previous x and y offsets.
 */
package unnamed;

import com.dormeto.atrium.ui.FBScrollView;

public interface ScrollViewListener
{
	void onScrollChanged(final FBScrollView view, final int scrollX, final int scrollY, final int oldScrollX,
			final int oldScrollY);
}
