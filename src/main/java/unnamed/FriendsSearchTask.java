/*
 * Background search over friend rows that streams results to the adapter as progress updates. Each
 * update is either an index of a row to remove or a row to add. Matching is done by
 * FriendListRow.matches, so only friend rows ever match.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

class FriendsSearchTask extends AsyncTask<Void,Object,Void> {

	final FriendsListAdapter adapter;
	private String query;
	
	FriendsSearchTask(FriendsListAdapter adapter, String query) {
		super();
		this.adapter = adapter;
		// The query is lowercased once here; a null query throws.
		this.query = query.toLowerCase();
	}

	protected Void searchRows(Void... params) {
		ItemBuffer buffer = adapter.getSource();
		
		if (buffer.hasParent() && buffer.getParent().isLoaded()) {
			// narrow the already loaded result: report rows that no longer match
			List<FriendListRow> l = buffer.getParent().getItems();
			// Walks backward so each published index still points at the right row after earlier
			// removals: removing 5 and then 2 leaves index 2 valid.
			for (int i = l.size() - 1; i >= 0; i -= 1) {
				if (!l.get(i).matches(query)) {
					publishProgress(i);
				}
			}
		} else {
			List<FriendListRow> l;
			synchronized (adapter.rows) {
				// Copies rows under the adapter's lock, so a rebuild on another thread cannot
				// change the list during iteration.
				l = new ArrayList<>(adapter.rows);
			}
			for (FriendListRow row : l) {
				if (row.matches(query)) {
					publishProgress(row);
				}
			}
		}
		
		// The source is marked loaded even when nothing matched.
		buffer.setLoaded(true);
		
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return searchRows(params);
	}

	@Override
	public void onProgressUpdate(Object... values) {
		// An Integer is an index to remove; any other value is a row to add.
		if (values[0] instanceof Integer) {
			adapter.removeAt(new int[]{((Integer) values[0]).intValue()});
		} else {
			adapter.addItems(new FriendListRow[]{(FriendListRow) values[0]});
		}
	}

}
