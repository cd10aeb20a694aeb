/*
 * Caches social data in a local SQLite file: friends, chat threads, chat messages, and stream
 * posts with their photos, links and check-ins. Each public save method runs one transaction on
 * the writable database and, per item, uses exists() to decide between updating a few changing
 * columns and inserting a full row. The insert helpers take that same SQLiteDatabase, so
 * attachment rows join the caller's transaction. Read methods turn rows into model objects through
 * fromCursor factories, and getPosts and getPost fill in attachments through loadPostAttachments.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FbDatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name of the database in the app's database directory; changing it starts a new, empty
     * cache.
     */
    private static final String DATABASE_NAME = "fb.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file triggers
     * onCreate and a lower stored version triggers onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TAG = FBApplication.tagWithPrefix("SQLiteOpenHelper");

    /**
     * Nothing is opened here; SQLiteOpenHelper opens or creates the file on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public FbDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Column names here must match the keys written by the save methods, the fromCursor factories
     * and loadPostAttachments, which reads post_id by name. Posts, messages and photos use TEXT
     * _id keys, links is keyed by its TEXT post_id, and friends, chats and checkins use LONG _id
     * keys.
     */
    private void createTables(SQLiteDatabase db) {
        // friends: _id is the user id; friend is compared with "1" by getFriends when no ids are
        // given, birthdate holds Date.getTime milliseconds and sex holds the gender code.
        db.execSQL(
                "CREATE TABLE friends (" +
                        "_id LONG PRIMARY KEY, " +
                        "first_name TEXT, " +
                        "last_name TEXT, " +
                        "friend NUMERIC, " +
                        "favorite NUMERIC, " +
                        "birthdate LONG, " +
                        "sex NUMERIC, " +
                        "photo TEXT, " +
                        "status TEXT, " +
                        "birthday TEXT, " +
                        "quotes TEXT, " +
                        "relationship TEXT, " +
                        "website TEXT, " +
                        "current_location TEXT " +
                "); " +
                        "CREATE INDEX friends_name_index ON friends(first_name ASC,last_name ASC); " +
                        "CREATE INDEX friends_friend_index ON friends(friend); "
        );

        // chats: one row per thread id; updated_time, snippet and snippet_author are copied from
        // the thread's last message by saveChats, and getChats sorts on updated_time.
        db.execSQL(
                "CREATE TABLE chats (" +
                        "_id LONG PRIMARY KEY, " +
                        "subject TEXT, " +
                        "recipient_id LONG, " +
                        "updated_time LONG, " +
                        "message_count LONG, " +
                        "unread_count LONG, " +
                        "read_time LONG, " +
                        "snippet_author LONG, " +
                        "snippet TEXT " +
                "); " +
                        "CREATE INDEX chats_updated_time_index ON chats(updated_time DESC); "
        );

        // messages: _id is a string id; thread_id matches chats._id, and getMessages filters on it
        // and pages by created_time.
        db.execSQL(
                "CREATE TABLE messages (" +
                        "_id TEXT PRIMARY KEY, " +
                        "thread_id LONG, " +
                        "sender_id LONG, " +
                        "created_time LONG, " +
                        "out NUMERIC, " +
                        "read_state NUMERIC, " +
                        "body TEXT, " +
                        "attachments TEXT " +
                "); " +
                        "CREATE INDEX messages_thread_id_index ON messages(thread_id, created_time ASC); "
        );

        // posts: type holds the post type code and attach_type the attachment type name;
        // like_count, comment_count and like are the only columns savePosts rewrites for a post
        // already stored.
        db.execSQL(
                "CREATE TABLE posts (" +
                        "_id TEXT PRIMARY KEY, " +
                        "created LONG, " +
                        "actor_id LONG, " +
                        "message TEXT, " +
                        "description TEXT, " +
                        "type INTEGER, " +
                        "attach_type TEXT, " +
                        "attach_desc TEXT, " +
                        "attach_href TEXT, " +
                        "attach_name TEXT, " +
                        "attach_object_id TEXT, " +
                        "attach_caption TEXT, " +
                        "attach_props TEXT, " +
                        "like_count INTEGER, " +
                        "like NUMERIC, " +
                        "can_like NUMERIC, " +
                        "comment_count INTEGER, " +
                        "can_post NUMERIC " +
                        "); " +
                        "CREATE INDEX posts_created_index ON posts(created DESC); "
        );

        // photos: one row per photo id; post_id points to posts._id and pos keeps the photo's
        // index in its post's list so reads can restore the order.
        db.execSQL(
                "CREATE TABLE photos (" +
                        "_id TEXT PRIMARY KEY, " +
                        "post_id TEXT, " +
                        "src TEXT, " +
                        "caption TEXT, " +
                        "name TEXT, " +
                        "alt TEXT, " +
                        "width INTEGER, " +
                        "height INTEGER, " +
                        "pos INTEGER " +
                        "); " +
                        "CREATE INDEX photos_post_id_index ON photos(post_id, pos ASC); "
        );

        // links: post_id is the primary key, so a post has at most one link row.
        db.execSQL(
                "CREATE TABLE links (" +
                        "post_id TEXT PRIMARY KEY, " +
                        "href TEXT, " +
                        "host TEXT, " +
                        "alt TEXT, " +
                        "src TEXT, " +
                        "type INTEGER " +
                        "); "
        );

        // checkins: keyed by the check-in's own id, so several rows may share one post_id.
        db.execSQL(
                "CREATE TABLE checkins (" +
                        "_id LONG PRIMARY KEY, " +
                        "post_id TEXT, " +
                        "timestamp LONG, " +
                        "message TEXT, " +
                        "page_id LONG, " +
                        "lat FLOAT, " +
                        "lon FLOAT, " +
                        "author_id LONG " +
                        "); " +
                        "CREATE INDEX checkins_post_id_index ON checkins(post_id); "
        );
    }

    /**
     * Inserts the photos of one post, tagging each with postId; it writes through the caller's
     * database, so inside savePosts it joins that transaction.
     */
    public void insertPhotos(SQLiteDatabase writableDatabase, String postId, List<Photo> photos) {
        // pos follows list positions from 0 and is incremented even for photos skipped as already
        // stored, so photos A, B, C get 0, 1, 2 whichever are skipped.
        int pos = 0;
        final ContentValues values = new ContentValues();
        for (Photo photo : photos) {
            // The ContentValues object is reused, so clearing it keeps optional columns of the
            // previous photo out of this row.
            values.clear();
            values.put("_id", photo.photoId);
            values.put("post_id", postId);
            // Empty text fields are left out, so the column stays NULL instead of holding an empty
            // string.
            if (!TextHelper.isEmpty(photo.alt)) {
                values.put("alt", photo.alt);
            }
            if (!TextHelper.isEmpty(photo.caption)) {
                values.put("caption", photo.caption);
            }
            if (!TextHelper.isEmpty(photo.name)) {
                values.put("name", photo.name);
            }
            if (!TextHelper.isEmpty(photo.bigUrl)) {
                values.put("src", photo.bigUrl);
            }
            values.put("width", photo.width);
            values.put("height", photo.height);
            values.put("pos", pos++);
            // A photo id already present is skipped, not updated, so its stored data stays as
            // first written.
            if (!exists(writableDatabase, "SELECT 1 FROM photos WHERE _id = ?", photo.photoId)) {
                writableDatabase.insert("photos", null, values);
            }
        }
    }

    /**
     * Stores one check-in for postId unless a row with the same check-in id exists; message is
     * left NULL when empty.
     */
    public void insertCheckin(SQLiteDatabase writableDatabase, String postId, Checkin checkin) {
        final ContentValues values = new ContentValues();
        values.put("_id", checkin.id);
        values.put("post_id", postId);
        values.put("timestamp", checkin.timestamp);
        if (!TextHelper.isEmpty(checkin.message)) {
            values.put("message", checkin.message);
        }
        values.put("page_id", checkin.pageId);
        values.put("lat", checkin.latitude);
        values.put("lon", checkin.longitude);
        values.put("author_id", checkin.authorId);

        // Selection arguments are strings, so the id is converted; the column's numeric affinity
        // still lets it match the stored number.
        if (!exists(writableDatabase, "SELECT 1 FROM checkins WHERE _id = ?", String.valueOf(checkin.id))) {
            writableDatabase.insert("checkins", null, values);
        }
    }

    /**
     * Stores the link of one post keyed by postId; if the post already has a link row, this one is
     * dropped instead of replacing it.
     */
    public void insertLink(SQLiteDatabase writableDatabase, String postId, Link link) {
        ContentValues values = new ContentValues();
        values.put("post_id", postId);
        if (!TextHelper.isEmpty(link.url)) {
            values.put("href", link.url);
        }
        if (!TextHelper.isEmpty(link.host)) {
            values.put("host", link.host);
        }
        if (!TextHelper.isEmpty(link.alt)) {
            values.put("alt", link.alt);
        }
        if (!TextHelper.isEmpty(link.previewUrl)) {
            values.put("src", link.previewUrl);
        }
        values.put("type", link.type.typeName);
        if (!exists(writableDatabase, "SELECT 1 FROM links WHERE post_id = ?", postId)) {
            writableDatabase.insert("links", null, values);
        }
    }

    /**
     * Runs query with arg bound to its single ? placeholder and reports whether at least one row
     * came back; the cursor is closed before returning.
     */
    private boolean exists(SQLiteDatabase writableDatabase, String query, String arg) {
        Cursor cursor = writableDatabase.rawQuery(query, new String[]{arg});
        boolean exists = cursor.getCount() > 0;
        IoUtils.closeQuietly(cursor);
        return exists;
    }

    /**
     * tableName is concatenated into the SQL, so callers pass only the fixed table names of this
     * class; COUNT(*) always yields exactly one row, which is why moveToFirst and getInt(0) need
     * no check.
     */
    private int countRows(String tableName) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + tableName, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        IoUtils.closeQuietly(cursor);
        return count;
    }

    /**
     * Rewrites only read_state of one message, which Android binds from a Boolean as 1 or 0; an
     * unknown messageId updates no rows.
     */
    public void updateMessageReadState(SQLiteDatabase writableDatabase, String messageId, boolean isRead) {
        ContentValues values = new ContentValues();
        values.put("read_state", isRead);
        writableDatabase.update("messages", values, "_id = ?", new String[]{String.valueOf(messageId)});
    }

    /**
     * Upserts a batch of stream posts in one transaction; a new post gets a full row plus its
     * photos, link and check-in, all written through the same database so they commit or roll back
     * together.
     */
    public void savePosts(Collection<StreamPost> posts) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            for (StreamPost post : posts) {
                // Only the three counters are put before the exists check, so the update branch
                // changes just these columns and leaves the rest of the stored row as it was.
                values.clear();
                values.put("comment_count", post.commentCount);
                values.put("like_count", post.likeCount);
                values.put("like", post.userLikes);

                if (exists(writableDatabase, "SELECT 1 FROM posts WHERE _id = ?", post.postId)) {
                    writableDatabase.update("posts", values, "_id = ?", new String[]{post.postId});
                    continue;
                }

                // The remaining columns are added to the same values only on the insert path.
                values.put("_id", post.postId);
                values.put("created", post.createdTime);
                values.put("actor_id", post.actorId);
                putIfNotEmpty(values, "message", post.message);
                putIfNotEmpty(values, "description", post.description);
                values.put("type", post.type.code);
                values.put("attach_type", post.attachmentType.typeName);
                putIfNotEmpty(values, "attach_desc", post.attachDescription);
                putIfNotEmpty(values, "attach_href", post.attachHref);
                putIfNotEmpty(values, "attach_name", post.attachName);
                putIfNotEmpty(values, "attach_object_id", post.attachObjectId);
                putIfNotEmpty(values, "attach_caption", post.attachCaption);
                putIfNotEmpty(values, "attach_props", post.attachProps);
                values.put("can_like", post.canLike);
                values.put("can_post", post.canPost);

                writableDatabase.insert("posts", null, values);
                // Attachments are written only for new posts; a post already stored keeps the
                // attachments saved with it the first time.
                if (post.photos != null && post.photos.size() > 0) {
                    insertPhotos(writableDatabase, post.postId, post.photos);
                }
                if (post.link != null) {
                    insertLink(writableDatabase, post.postId, post.link);
                }
                if (post.checkin != null) {
                    insertCheckin(writableDatabase, post.postId, post.checkin);
                }
            }

            // Reached only when every post was processed; if anything threw, endTransaction in
            // finally rolls back the whole batch.
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Puts value under key only when TextHelper reports it non-empty, so an empty field leaves the
     * column NULL on insert.
     */
    private void putIfNotEmpty(ContentValues values, String key, String value) {
        if (!TextHelper.isEmpty(value)) {
            values.put(key, value);
        }
    }

    /**
     * Stores chat messages in one transaction: a message whose id is already stored only gets
     * read_state refreshed, any other is inserted with all columns.
     */
    public void saveMessages(List<ChatMessage> messages) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            for (ChatMessage message : messages) {
                if (exists(writableDatabase, "SELECT 1 FROM messages WHERE _id = ?", message.messageId)) {
                    updateMessageReadState(writableDatabase, message.messageId, message.read);
                    continue;
                }
                values.clear();
                values.put("_id", message.messageId);
                values.put("thread_id", message.threadId);
                values.put("sender_id", message.senderId);
                values.put("created_time", message.createdTime);
                values.put("out", message.outgoing);
                values.put("read_state", message.read);
                values.put("body", message.body);
                // attachments holds the text of sourceId's toString and stays NULL when there is
                // none.
                if (message.sourceId != null) {
                    values.put("attachments", message.sourceId.toString());
                }
                // SQLiteDatabase.insert already turns SQL errors into a -1 result; this catch logs
                // anything still thrown and moves on, so one bad message does not abort the batch.
                try {
                    writableDatabase.insert("messages", null, values);
                } catch (Throwable e) {
                    Log.e(TAG, "Failed to insert chat message to DB!", e);
                }
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Upserts chat threads in one transaction, taking updated_time, snippet and snippet_author
     * from each thread's last message, which must therefore be non-null; threads with id 0 are
     * skipped.
     */
    public void saveChats(Collection<MessageThread> threads) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            for (MessageThread thread : threads) {
                if (thread.threadId == 0) {
                    continue;
                }
                values.clear();
                long lastMessageTime = thread.getLastMessage().createdTime;
                values.put("updated_time", lastMessageTime);
                values.put("message_count", thread.messageCount);
                values.put("unread_count", thread.unreadCount);
                // read_time is written only when positive, so an update keeps the stored value and
                // an insert leaves it NULL.
                if (thread.readTime > 0) {
                    values.put("read_time", thread.readTime);
                }
                ChatMessage lastMessage = thread.getLastMessage();
                values.put("snippet_author", lastMessage.senderId);
                values.put("snippet", lastMessage.body);

                // A stored thread only gets counters, read time and snippet refreshed; subject and
                // recipient are set once, on insert.
                if (exists(writableDatabase, "SELECT 1 FROM chats WHERE _id = ?", String.valueOf(thread.threadId))) {
                    writableDatabase.update("chats", values, "_id = ?", new String[]{String.valueOf(thread.threadId)});
                    continue;
                }

                values.put("_id", thread.threadId);
                values.put("subject", thread.subject);
                // recipient_id is the attached user's uid when there is one, otherwise the first
                // entry of recipients, which must then be a Long; for example, user null and
                // recipients [42, 7] gives 42.
                values.put("recipient_id", Long.valueOf(thread.user != null
                        ? thread.user.uid : ((Long) thread.recipients.get(0)).longValue()));
                writableDatabase.insert("chats", null, values);
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Upserts friends by uid in one transaction; every profile column is written on both paths,
     * and _id is added only for the insert.
     */
    public void saveFriends(Collection<User> friends) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            for (User user : friends) {
                values.clear();
                values.put("first_name", user.firstName);
                values.put("last_name", user.lastName);
                values.put("status", user.status);
                // birthdate is omitted when null, so an update keeps any stored date and an insert
                // leaves it NULL.
                if (user.birthDate != null) {
                    values.put("birthdate", user.birthDate.getTime());
                }
                values.put("sex", user.gender.code);
                values.put("photo", user.photoUrl);
                values.put("friend", user.friend);
                values.put("birthday", user.birthdayText);
                values.put("quotes", user.quotes);
                values.put("relationship", user.relationship);
                values.put("website", user.website);
                values.put("current_location", user.location);

                if (exists(writableDatabase, "SELECT 1 FROM friends WHERE _id = ?", String.valueOf(user.uid))) {
                    writableDatabase.update("friends", values, "_id = ?", new String[]{String.valueOf(user.uid)});
                } else {
                    values.put("_id", user.uid);
                    writableDatabase.insert("friends", null, values);
                }
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Returns every stored thread, most recently updated first; counting first presizes the list
     * and skips the query when the table is empty.
     */
    public List getChats() {
        int count = countRows("chats");
        List result = new ArrayList<MessageThread>(count);

        if (count > 0) {
            Cursor cursor = getReadableDatabase().query("chats", new String[]{"*"}, null, null, null, null, "updated_time DESC ");
            try {
                while (cursor.moveToNext()) {
                    MessageThread thread = MessageThread.fromCursor(cursor);
                    result.add(thread);
                }
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }

        return result;
    }

    /**
     * Loads users ordered by first name, then last name. With ids, only rows whose _id is listed,
     * and ids not stored are simply absent; with null or no ids, only rows with friend = 1, the
     * table size serving just to presize the list and skip the query on an empty table.
     */
    public List getFriends(long... ids) {
        int count = 0;
        String whereSql;
        String[] args;

        if (ids != null && ids.length != 0) {
            count = ids.length;
            StringBuilder sb = new StringBuilder();
            args = new String[count];

            int i = 0;
            // One ? is appended per id with a matching argument; for example, ids {5, 9} give "_id
            // IN ( ?,? ) " with args {"5", "9"}.
            for (long id : ids) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append("?");
                args[i++] = String.valueOf(id);
            }

            sb.append(" ) ");

            whereSql = "_id IN ( " + sb.toString();
        } else {
            count = countRows("friends");
            whereSql = "friend = ?";
            args = new String[]{"1"};
        }

        final List<User> userList = new ArrayList<User>(count);

        if (count > 0) {
            Cursor cursor = getReadableDatabase().query("friends", new String[]{"*"},
                    whereSql, args, null, null, "first_name ASC, last_name ASC");
            try {
                while (cursor.moveToNext()) {
                    User user = User.fromCursor(cursor);
                    userList.add(user);
                }
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }
        return userList;
    }

    /**
     * Returns up to 200 messages of one thread, newest first. beforeTime 0 means no time bound;
     * any other value keeps only messages created strictly earlier, so passing the oldest loaded
     * time fetches the next older page, e.g. threadId 7 and beforeTime 1000 bind {"7", "1000"}.
     */
    public List getMessages(long threadId, long beforeTime) {
        String whereSql = "thread_id= ? ";
        String[] args;
        if (beforeTime == 0) {
            args = new String[]{String.valueOf(threadId)};
        } else {
            whereSql += " AND created_time < ? ";
            args = new String[]{String.valueOf(threadId), String.valueOf(beforeTime)};
        }

        List<ChatMessage> messageList = null;

        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.query("messages", new String[]{"*"},
                whereSql, args, null, null, "created_time DESC", String.valueOf(200));
        try {
            messageList = new ArrayList<ChatMessage>(cursor.getCount());
            while (cursor.moveToNext()) {
                ChatMessage message = ChatMessage.fromCursor(cursor);
                messageList.add(message);
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return messageList;
    }

    /**
     * Returns up to 45 posts, newest first, with attachments; a null createdBefore reads the
     * newest page, otherwise only posts created strictly before that time.
     */
    public List getPosts(Long createdBefore) {
        String whereSql;
        String[] args;
        if (createdBefore != null) {
            whereSql = "created < ?";
            args = new String[]{String.valueOf(createdBefore)};
        } else {
            whereSql = null;
            args = null;
        }

        List<StreamPost> posts = new ArrayList<StreamPost>(45);
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // Maps each loaded post id to its object so attachment rows can be routed back; ids are
        // unique because _id is the key.
        Map<String, StreamPost> postMap = new HashMap<String, StreamPost>();
        Cursor cursor = readableDatabase.query("posts", new String[]{"*"},
                whereSql, args, null, null, "created DESC ", String.valueOf(45));
        try {
            while (cursor.moveToNext()) {
                StreamPost post = StreamPost.fromCursor(cursor);
                posts.add(post);
                postMap.put(post.postId, post);
            }
            loadPostAttachments(posts, postMap, readableDatabase);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return posts;
    }

    /**
     * Attaches photos, links and check-ins with three queries sharing one "post_id IN (...)"
     * filter and argument array built from the posts' ids, routing each row to its post through
     * postMap. Returns the same list; with no posts no query runs.
     */
    private List loadPostAttachments(List<StreamPost> posts, Map<String, StreamPost> postMap, SQLiteDatabase readableDatabase) {
        if (posts.size() > 0) {
            Cursor photoCursor = null;
            Cursor cursor = null;
            Cursor checkinCursor = null;
            try {
                StringBuilder sb = new StringBuilder();
                String[] args = new String[posts.size()];
                int i = 0;
                for (StreamPost post : posts) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append("?");
                    args[i++] = post.postId;
                }
                sb.append(" ) ");
                String postIdInSql = " IN ( " + sb.toString();

                // Ordering by post_id, then pos, hands addPhoto each post's photos in their stored
                // order.
                photoCursor = readableDatabase.query("photos", new String[]{"*"}, "post_id" + postIdInSql, args, null, null, "post_id, pos ASC");
                while (photoCursor.moveToNext()) {
                    final Photo photo = Photo.fromCursor(photoCursor);
                    StreamPost post = postMap.get(photoCursor.getString(photoCursor.getColumnIndex("post_id")));
                    if (post != null) {
                        post.addPhoto(photo);
                    }
                }

                cursor = readableDatabase.query("links", new String[]{"*"}, "post_id" + postIdInSql, args, null, null, null);
                while (cursor.moveToNext()) {
                    StreamPost post = postMap.get(cursor.getString(cursor.getColumnIndex("post_id")));
                    if (post != null) {
                        post.link = Link.fromCursor(cursor);
                    }
                }

                checkinCursor = readableDatabase.query("checkins", new String[]{"*"}, "post_id" + postIdInSql, args, null, null, null);
                while (checkinCursor.moveToNext()) {
                    StreamPost post = postMap.get(checkinCursor.getString(checkinCursor.getColumnIndex("post_id")));
                    if (post != null) {
                        // When a post has several check-in rows, the last one read is kept.
                        post.checkin = Checkin.fromCursor(checkinCursor);
                    }
                }
            } finally {
                IoUtils.closeQuietly(photoCursor);
                IoUtils.closeQuietly(cursor);
                IoUtils.closeQuietly(checkinCursor);
            }
        }
        return posts;
    }

    /**
     * Loads one post by id with its attachments through the same path as getPosts, or returns null
     * when no row matches; since _id is unique, the ordering and the 45-row limit have no effect.
     */
    public StreamPost getPost(String postId) {
        StreamPost post = null;
        String[] args = new String[]{String.valueOf(postId)};

        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.query("posts", new String[]{"*"},
                "_id = ?", args, null, null, "created DESC ", String.valueOf(45));
        try {
            if (cursor.moveToNext()) {
                post = StreamPost.fromCursor(cursor);
                List<StreamPost> posts = new ArrayList<StreamPost>(1);
                Map<String, StreamPost> postMap = new HashMap<String, StreamPost>();
                posts.add(post);
                postMap.put(post.postId, post);
                loadPostAttachments(posts, postMap, readableDatabase);
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        return post;
    }

    /**
     * Empties every table while keeping the schema; each DELETE runs on its own, outside any
     * transaction.
     */
    public void clearAll() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.execSQL("DELETE FROM friends");
        writableDatabase.execSQL("DELETE FROM chats");
        writableDatabase.execSQL("DELETE FROM messages");
        writableDatabase.execSQL("DELETE FROM posts");
        writableDatabase.execSQL("DELETE FROM photos");
        writableDatabase.execSQL("DELETE FROM links");
        writableDatabase.execSQL("DELETE FROM checkins");
    }

    /**
     * Sets the status text of one friend; a uid that is not stored changes nothing.
     */
    public void updateFriendStatus(long uid, String status) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("status", status);
            writableDatabase.update("friends", values, "_id = ?", new String[]{String.valueOf(uid)});
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }
}
