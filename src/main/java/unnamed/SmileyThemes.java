/*
 * Static registry of emoticon themes, keyed by id. The only theme created is the built-in one with
 * id 0, built from drawable resources the first time a Context is supplied. It is then cached in
 * both defaultTheme and the id map. Callers without a Context, such as Smiley.insertSmiley, get
 * null until some earlier call with a Context has built it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dormeto.atrium.R;

import java.util.HashMap;
import java.util.Map;

public class SmileyThemes {
	/**
	 * Null until loadDefaultTheme or getThemeById has been called with a non-null Context.
	 */
	private static SmileyTheme defaultTheme;
	/**
	 * Maps Integer theme id to SmileyTheme. Ids are autoboxed on both put and get, so the int id 0
	 * and Integer 0 find the same entry.
	 */
	private static Map themesById;

	static {
		themesById = new HashMap();
	}

	private static Smiley createSmiley(Resources res, int iconResId, int largeIconResId, String code, String... aliases) {
		Drawable icon = res.getDrawable(iconResId);
		Drawable largeIcon = res.getDrawable(largeIconResId);
		// Both drawables are cast to BitmapDrawable, so a resource of any other drawable type
		// throws ClassCastException here, while the theme is being built.
		return new Smiley(((BitmapDrawable) icon).getBitmap(), ((BitmapDrawable) largeIcon).getBitmap(), code, aliases);
	}

	public static SmileyTheme getDefaultTheme() {
		// Passes no Context, so this returns the cached id-0 theme if it was built earlier, and
		// null otherwise; it never builds one.
		return getThemeById(0, null);
	}

	public static SmileyTheme loadDefaultTheme(Context context) {
		// Builds at most once. A null Context with nothing built yet returns null without touching
		// the map.
		if (defaultTheme == null && context != null) {
			defaultTheme = buildDefaultTheme(context);
			themesById.put(defaultTheme.getId(), defaultTheme);
		}
		return defaultTheme;
	}

	public static SmileyTheme getThemeById(Integer id, Context context) {
		SmileyTheme theme = null;
		// A null id selects the default theme directly; any other id is looked up in the map.
		if (id == null) {
			theme = defaultTheme;
		} else {
			theme = (SmileyTheme) themesById.get(id);
		}

		// When a lookup misses and a Context is available, the default theme is rebuilt and
		// returned in place of the missing one. For id 5 with a Context, the result is the theme
		// whose getId is 0, not 5. loadDefaultTheme then just returns the theme built on the line
		// before.
		if (theme == null && context != null) {
			defaultTheme = buildDefaultTheme(context);
			themesById.put(defaultTheme.getId(), defaultTheme);
			theme = loadDefaultTheme(context);
		}
		return theme;
	}

        private static SmileyTheme buildDefaultTheme(Context context) {
           Resources res = context.getResources();
           // Each smiley's first code is its primary code, the one insertSmiley writes into text;
           // the rest are aliases that find the same smiley. Both the small and the large bitmap
           // for every entry are decoded while the theme is built.
           SmileyTheme smileyTheme = new SmileyTheme(0, R.string.smiley_theme_default_name);
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_smile, R.drawable.emoji_smile_big, ":-)", ":)", ":]", ":-]", "=)"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_tongue, R.drawable.emoji_tongue_big, ":-P", ":P", ":-p", ":p", "=P", "=p"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_wink, R.drawable.emoji_wink_big, ";-)", ";)", ";]", ";-]"));
           // The alias ":D" appears twice. The second put maps the same key to the same smiley, so
           // the map is unchanged.
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_grin, R.drawable.emoji_grin_big, ":-D", ":D", ":D"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_kiss, R.drawable.emoji_kiss_big, ":-*", ":*", ":3", ":-3", ":-**", ":-***"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_glasses, R.drawable.emoji_glasses_big, "8-)", "8)", "B-)", "B)"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_sunglasses, R.drawable.emoji_sunglasses_big, "8-|", "8|", "B-|", "B|"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_kiki, R.drawable.emoji_kiki_big, "^_^", "-_-", "O:)", "O:-)"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_gasp, R.drawable.emoji_gasp_big, ":-O", ":O", ":-o", ":o", "o.O", "O.o"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_frown, R.drawable.emoji_frown_big, ":-(", ":(", ":[", "=("));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_cry, R.drawable.emoji_cry_big, ":'("));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_angry, R.drawable.emoji_angry_big, "3:)", "3:-)", "3:]", "3:|", "[[f9.angry]]", "[[f9.devilface]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_heart, R.drawable.emoji_heart_big, "<3", "(heart)", "[[f9.heart]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_thumbs_up, R.drawable.emoji_thumbs_up_big, "(y)", "(Y)"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_thumbs_down, R.drawable.emoji_thumbs_down_big, "[[f9.thumbsdown]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.emoji_robot, R.drawable.emoji_robot_big, ":|]", ":[]"));

           // The bracketed codes are plain map keys and are matched only as exact, whole strings
           // by findSmiley.
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_trollface, R.drawable.trollface_trollface_big, "[[171108522930776]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_megusta, R.drawable.trollface_megusta_big, "[[164413893600463]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_yaoming, R.drawable.trollface_yaoming_big, "[[218595638164996]]", "[[149333368464171]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_lol, R.drawable.trollface_lol_big, "[[189637151067601]]", "[[168456309878025]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_no, R.drawable.trollface_no_big, "[[167359756658519]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_alone, R.drawable.trollface_alone_big, "[[177903015598419]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_fck_yea, R.drawable.trollface_fck_yea_big, "[[105387672833401]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_poker_face, R.drawable.trollface_poker_face_big, "[[129627277060203]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_okay, R.drawable.trollface_okay_big, "[[100002752520227]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_fap, R.drawable.trollface_fap_big, "[[FapFapFap.B]]", "[[FapFapFapFap.B]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_fffuuu, R.drawable.trollface_fffuuu_big, "[[145768898802324]]"));
           smileyTheme.addSmiley(createSmiley(res, R.drawable.trollface_yuno, R.drawable.trollface_yuno_big, "[[106043532814443]]"));

           // The theme holds 28 smileys; the caller stores it under id 0.
           return smileyTheme;
        }
}
