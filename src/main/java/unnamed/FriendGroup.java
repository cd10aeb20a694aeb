/*
 * Holds one named group of friend user ids twice: a set for membership tests, and a list kept in
 * the order given by the owning FriendsListModel's comparator. Every read and change of both
 * collections synchronizes on idSet, which keeps them consistent. Names are stored upper-cased.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendGroup 
{
	private boolean collapsed = false;
	private long id;
	private String name;
	private final Set<Long> idSet;
	private final List<Long> friendIds;
	private FriendsListModel model;
		
	FriendGroup(long id, String name, FriendsListModel model)
	{
		this.id = id;
		this.name = name.toUpperCase();
		this.model = model;
		this.idSet = new HashSet<Long>();
		this.friendIds = new ArrayList<Long>();
	}
	
	public void clear()
	{
		synchronized(idSet)
		{
			idSet.clear();
			friendIds.clear();
		}
	}
	
	public void setName(String name)
	{
		this.name = name.toUpperCase();
	}
	
	/**
	 * Scans from the end for the last entry that sorts before u, then inserts after it; if none
	 * does, u goes to the front. E.g. with [Ann, Cal] and u = Bob, Cal does not sort before Bob
	 * but Ann does, so Bob lands at index 1.
	 */
	void insertSorted(List<Long> list, User u)
	{
		UserComparator uc = model.getFriendComparator();
		boolean added = false;
		
		//insert right after the last entry that sorts before u
		for (int i = list.size() - 1; i >= 0; i--)
		{
			User toCompare = UserCache.getCached(list.get(i));
			int c = uc.compareByNameThenId(toCompare, u);
			if (0 > c)
			{
				added = true;
				list.add(i + 1, u.uid);
				break;
			}
		}
		
		if (!added)
			list.add(0, u.uid);
	}
	
	/**
	 * The set rejects duplicates, so a user already present keeps its position even if its name
	 * has changed.
	 */
	void add(User u)
	{
		synchronized(idSet)
		{
			if (!idSet.contains(u.uid))
			{
				idSet.add(u.uid);
				insertSorted(friendIds, u);
			}
		}
	}
	
	public boolean contains(long userId)
	{
		synchronized(idSet)
		{
			return idSet.contains(userId);
		}
	}
	
	public long getId()
	{
		return id;
	}
	
	void remove(long uid)
	{
		synchronized(idSet)
		{
			idSet.remove(uid);
			// Passing a long boxes it to Long and selects List.remove(Object), because long cannot
			// narrow to the int index overload, so the id is removed by value.
			friendIds.remove(uid);
		}
	}
	
	public String getName()
	{
		return name;
	}
	
	public void toggleCollapsed()
	{
		this.collapsed = !this.collapsed;
				
	}
	
	public boolean isCollapsed()
	{
		return collapsed;
	}
	
	public int size()
	{
		synchronized(idSet)
		{
			return friendIds.size();
		}
	}
	
	/**
	 * Returns a copy, so callers can iterate it without holding the group's lock.
	 */
	public Collection<Long> getFriends()
	{
		synchronized(idSet)
		{
			return new ArrayList<Long>(friendIds);
		}
	}
}
