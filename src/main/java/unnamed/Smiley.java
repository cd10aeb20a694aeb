/*
 * Immutable description of one emoticon: its primary code, any alias codes, and small and large
 * bitmaps. It also offers a helper that types an emoticon into an edit box as its text code with
 * the small image drawn over it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;

public class Smiley {
	public final String code;
	public final Bitmap icon;
	public final Bitmap largeIcon;
	public final String[] aliases;

	public Smiley(Bitmap icon, Bitmap largeIcon, String code, String... aliases) {
		this.code = code;
		this.icon = icon;
		this.largeIcon = largeIcon;
		this.aliases = aliases;
	}

	public static void insertSmiley(EditText editBox, String code) {
		if (code == null) return;
		final SmileyTheme smileyTheme = SmileyThemes.getDefaultTheme();
		if (smileyTheme == null) return;
		final Smiley smiley = smileyTheme.findSmiley(code);
		if (smiley == null) return;

		final Editable editable = editBox.getText();
		int pos = editBox.getSelectionStart();
		String text = editable.toString();
		// A space is added before the code only when the caret is after a non-space character. For
		// "hi" with the caret at 2, this gives "hi " and the code starts at 3. At position 0 no
		// space is added.
		if (text.length() > 0 && pos > 0 && pos <= text.length() && text.charAt(pos - 1) != ' ') {
			editable.insert(pos, " ");
			pos++;
		}
		// The primary code is always inserted, even when the caller passed an alias. The text
		// keeps the code characters and only their display is replaced.
		editable.insert(pos, smiley.code);
		// The span covers exactly the inserted code characters. With SPAN_EXCLUSIVE_EXCLUSIVE,
		// text typed at either edge is not pulled into the image.
		editable.setSpan(new ImageSpan(editBox.getContext(), smiley.icon, ImageSpan.ALIGN_BOTTOM), pos, pos + smiley.code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The trailing space goes after the span, so the next typed character stays outside it.
		editable.insert(pos + smiley.code.length(), " ");
	}
}
