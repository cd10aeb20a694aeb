/*
 * Scans the chat store on a background thread and hands each chat whose user matches the query to
 * the list adapter. Matches arrive one at a time on the UI thread through progress updates.
 */
package unnamed;

import android.os.AsyncTask;

class ChatsFilterTask extends AsyncTask<Void, MessageThread, Void> {
    final ChatsListAdapter adapter;
    private String query;

    ChatsFilterTask(ChatsListAdapter adpt, String q) {
        adapter = adpt;
        // q must be non-null. It is lowercased once so every matchesPrefix call gets the same
        // form.
        query = q.toLowerCase();
    }

    /**
     * Publishes every chat whose user matches the query.
     */
    protected Void filter(Void... params) {
        for (int i = 0; i < adapter.chatStore.getChatCount(); i++) {
            MessageThread thread = adapter.chatStore.getChat(i);
            if (thread.user.matchesPrefix(query)) {
                publishProgress(thread);
            }
        }

        return null;
    }

    public void addResults(MessageThread... results) {
        adapter.addItems(results);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return filter(params);
    }

    @Override
    public void onProgressUpdate(MessageThread... values) {
        addResults(values);
    }
}
