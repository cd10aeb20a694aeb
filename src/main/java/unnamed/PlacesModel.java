/*
 * Keeps a list of places with an index by pageId, replaced wholesale by SET_PLACES messages, and
 * reports update progress to SessionListeners. Both collections are guarded by the placesById
 * monitor. The list is sorted with EntryComparator only inside notifyListenersChanged. setPlaces
 * notifies only through clear, before adding, so newly added places stay in insertion order until
 * the next notification.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesModel extends MessageQueueModel<SessionListener>
{
	private final Map<Long, Place> placesById;
	private final List<Place> places;
	private final EntryComparator placeComparator;

	public PlacesModel()
	{
		super("PlacesModel");

		this.placeComparator = new EntryComparator();

		this.placesById = new HashMap<Long, Place>(40);
		this.places = new ArrayList<Place>(30);
	}

	private void setPlaces(List<Place> places)
	{
		clear();

		for (Place p : places)
			addPlace(p);
	}
	
	/**
	 * A place whose pageId is already known keeps its identity and position; only score and
	 * checkinCount are copied onto it.
	 */
	private void addPlace(Place p)
	{
		Place op = getPlaceById(p.pageId);
		
		if (op != null) {
			op.score = p.score;
			op.checkinCount = p.checkinCount;
		} else
			synchronized (this.placesById)
			{
				this.placesById.put(p.pageId, p);
				this.places.add(p);
			}
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getCount() - 1.
	 */
	public Place getPlaceAt(int index)
	{
		synchronized (this.placesById)
		{
			return this.places.get(index);
		}
	}

	public Place getPlaceById(long pageId)
	{
		synchronized (this.placesById)
		{
			return this.placesById.get(pageId);
		}
	}

	protected void dispatchMessage(PlaceEvent msg)
	{
		switch (msg.type)
		{
		case SET_PLACES:
			setPlaces((List<Place>)msg.payload);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sorts before the base notification, so listeners see the places in order.
	 */
	@Override
	protected void notifyListenersChanged()
	{
		synchronized (this.placesById)
		{
			Collections.sort(this.places, this.placeComparator);
		}

		super.notifyListenersChanged();
	}

	@Override
	protected void handleUpdate(Object payload)
	{
		dispatchMessage((PlaceEvent)payload);
	}

	public void clear()
	{
		synchronized (this.placesById)
		{
			this.places.clear();
			this.placesById.clear();
		}

		notifyListenersChanged();
	}

	public int getCount()
	{
		synchronized (this.placesById)
		{
			return this.places.size();
		}
	}

	/**
	 * Start maps to onShow, stop to onHide and error to reset. These callbacks run on the calling
	 * thread for every listener, including Views, and a listener that throws is logged and
	 * skipped.
	 */
	public void notifyUpdateStarted()
	{
		synchronized(this.listeners)
		{
			for (SessionListener l : this.listeners)
				try
				{
					l.onShow();
				}
				catch (Throwable ex)
				{
					Log.e(logTag, "Failed to notify listener about started update!", ex);
				}
		}
	}
	
	public void notifyUpdateStopped()
	{
		synchronized(this.listeners)
		{
			for (SessionListener l : this.listeners)
				try
				{
					l.onHide();
				}
				catch (Throwable ex)
				{
					Log.e(logTag, "Failed to notify listener about stopped update!", ex);
				}
		}
	}
	
	public void notifyError()
	{
		synchronized(this.listeners)
		{
			for (SessionListener l : this.listeners)
				try
				{
					l.reset();
				}
				catch (Throwable ex)
				{
					Log.e(logTag, "Failed to notify listener about error!", ex);
				}
		}
	}
}
