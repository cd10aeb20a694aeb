/*
 * Orders users by displayName ignoring case, then by jid.
 */
package unnamed;

import java.util.Comparator;

class UserComparator
	implements Comparator
{
	public int compareByNameThenId(User u1, User u2)
	{
		int result = u1.displayName.compareToIgnoreCase(u2.displayName);
		if (result == 0)
			result = u1.jid.compareTo(u2.jid);
		return result;
	}

	@Override
	public int compare(Object u1, Object u2)
	{
		return compareByNameThenId((User)u1, (User)u2);
	}
}
