/*
 * Represents a user profile built either from a JSON object or from a database cursor. Both
 * factories fill the raw fields and then call refreshDerivedFields, which computes the jid, the
 * display name and the cached hash code. Equality and hashing depend on uid alone. Change
 * listeners are kept under their own monitor, and the presence icons are static drawables that are
 * loaded once.
 */
package unnamed;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Presence;

public class User
{
	public static final String TAG = FBApplication.tagWithPrefix("FBUser");

	/**
	 * Parses dates written month/day/year, for example 04/23/1990.
	 */
	public static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
	public static Drawable presenceOnline;
	public static Drawable presenceAway;

	public String jid;
	public long uid;
	public String displayName = "";
	public String firstName;
	public String lastName;
	public Gender gender = Gender.UNKNOWN;
	public String status = "";
	public Presence presence;
	public String photoUrl;
	public boolean friend;
	public Date birthDate;
	public String birthdayText;
	public String quotes;
	public String relationship;
	public String website;
	public String location;
	public AvatarBitmaps avatars;
	public Set friendIds;

	/**
	 * Set from uid by refreshDerivedFields; it stays 0 until that method runs.
	 */
	private int hashCodeCache;
	private final List listeners = new ArrayList();

	public static User fromJson(JsonObject jsonUser)
	{
		User user = new User();
		user.uid = jsonUser.getLong("uid");
		user.firstName = jsonUser.optString("first_name");
		user.lastName = jsonUser.optString("last_name");
		user.status = TextHelper.unwrapMessage(jsonUser.optString("status", ""));

		// A missing or unparsable birthday_date leaves birthDate null, because every error is
		// swallowed.
		if (jsonUser.has("birthday_date"))
			try {
				user.birthDate = BIRTHDAY_FORMAT.parse(jsonUser.getString("birthday_date"));
			} catch (Throwable ignored) {}

		user.gender = Gender.fromValue(jsonUser.optString("sex"));

		// Prefers pic and falls back to pic_big only when pic is absent.
		if (jsonUser.has("pic")) {
			user.photoUrl = jsonUser.optString("pic");
		} else {
			user.photoUrl = jsonUser.optString("pic_big");
		}

		user.birthdayText = TextHelper.nullIfLiteralNull(jsonUser.optString("birthday"));
		user.quotes = TextHelper.nullIfLiteralNull(jsonUser.optString("quotes"));
		user.relationship = TextHelper.nullIfLiteralNull(jsonUser.optString("relationship_status"));
		user.website = TextHelper.nullIfLiteralNull(jsonUser.optString("website"));

		// Any failure while reading the location is ignored, which leaves location null.
		if (jsonUser.has("current_location")) {
			try {
				String location = jsonUser.getObject("current_location")
					.optString("name");
				user.location = location;
			} catch (Throwable t) {}
		}

		user.refreshDerivedFields();
		return user;
	}

	public static User fromCursor(Cursor c)
	{
		User user = new User();
		user.uid = c.getLong(c.getColumnIndex("_id"));
		user.firstName = c.getString(c.getColumnIndex("first_name"));
		user.lastName = c.getString(c.getColumnIndex("last_name"));
		user.status = c.getString(c.getColumnIndex("status"));
		// The birthdate column holds epoch milliseconds, and SQL NULL leaves birthDate null.
		Long birthdate = c.isNull(c.getColumnIndex("birthdate")) ? null : Long.valueOf(c.getLong(c.getColumnIndex("birthdate")));
		if (birthdate != null)
			user.birthDate = new Date(birthdate.longValue());
		// The sex column stores Gender.code, and an unknown code maps to UNKNOWN.
		user.gender = Gender.fromCode(c.getInt(c.getColumnIndex("sex")));
		user.photoUrl = c.getString(c.getColumnIndex("photo"));
		// Only the value 1 counts as a friend.
		user.friend = (c.getInt(c.getColumnIndex("friend")) == 1);
		user.birthdayText = c.getString(c.getColumnIndex("birthday"));
		user.quotes = c.getString(c.getColumnIndex("quotes"));
		user.relationship = c.getString(c.getColumnIndex("relationship"));
		user.website = c.getString(c.getColumnIndex("website"));
		user.location = c.getString(c.getColumnIndex("current_location"));
		user.refreshDerivedFields();
		return user;
	}

	/**
	 * Must run before presenceOnline and presenceAway are read, since both stay null until then.
	 */
	public static void loadPresenceIcons(Resources res)
	{
		presenceOnline = res.getDrawable(R.drawable.presence_online);
		presenceAway = res.getDrawable(R.drawable.presence_away);
	}

	/**
	 * Reverses the jid built in refreshDerivedFields. For "-42@host", start is 1 and end is 3,
	 * which gives 42. Without "@", everything after an optional leading "-" is parsed. Text that
	 * is not a number makes Long.valueOf throw NumberFormatException.
	 */
	public static long parseUserId(String jidStr)
	{
		int start = 0;
		if (jidStr.startsWith("-"))
			start = 1;

		int end = jidStr.indexOf("@");
		long uid = Long.valueOf(end > start ?
			jidStr.substring(start, end) :
			jidStr.substring(start)).longValue();

		return uid;
	}

	/**
	 * Duplicates are ignored, so each listener is held at most once.
	 */
	public void addListener(UserChangeListener listener)
	{
		synchronized (listeners)
		{
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public boolean isOnline()
	{
		return (presence != null) && (presence.isAvailable() || presence.isAway());
	}

	/**
	 * Only the names are lowercased, so callers must pass prefix already in lowercase; a null name
	 * never matches.
	 */
	public boolean matchesPrefix(String prefix)
	{
		return ((firstName != null) && (firstName.toLowerCase().startsWith(prefix))) ||
			((lastName != null) && (lastName.toLowerCase().startsWith(prefix)));
	}

	/**
	 * Must be called after uid or the names change, because jid, displayName and hashCode are not
	 * recomputed anywhere else. For example, uid 42 with first name "Ann" and last name "Lee"
	 * gives displayName "Ann Lee" and a jid of "-42@" followed by the fixed host.
	 */
	public void refreshDerivedFields()
	{
		jid = ("-" + uid + "@chat.facebook.com");
		if ((firstName != null) && (firstName.length() > 0))
			displayName = firstName;

		if ((lastName != null) && (lastName.length() > 0)) {
			if ((displayName != null) && (displayName.length() > 0))
				displayName += " " + lastName;
			else {
				displayName = lastName;
			}
		}

		if (status == null)
			status = "";
		// Hashes the decimal text of uid, which agrees with equals because equals compares uid
		// alone.
		hashCodeCache = String.valueOf(uid).hashCode();
	}

	public void removeListener(UserChangeListener listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}

	@Override
	public boolean equals(Object otherObj)
	{
		return (((otherObj instanceof User)) &&
			((User)otherObj).uid == uid);
	}

	@Override
	public int hashCode()
	{
		return hashCodeCache;
	}

	/**
	 * For example, "Ann Lee (42)".
	 */
	@Override
	public String toString()
	{
		return displayName + " (" + uid + ")";
	}
}
