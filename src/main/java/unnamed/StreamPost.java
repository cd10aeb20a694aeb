/*
 * Models a feed post built from a JSON object or a database row. When an attachment exists,
 * fromJson joins its properties into one string, then runs parseCheckin, parseMedia,
 * applyAttachmentLink and applyPostedLink in that order, with each later step seeing what earlier
 * ones set, and finally reads the like and comment counts. likers and comments are in-memory lists
 * kept ordered by addLiker and addComment, which lock the list while inserting. isBlank decides
 * whether a post has anything to show.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.ArrayList;
import java.util.List;

public class StreamPost {
    private static final String logTag = FBApplication.tagWithPrefix("FBPost");

    public String postId;
    public String message;
    public String description;
    public long createdTime;
    public long actorId;
    public int likeCount;
    public boolean userLikes;
    public boolean canLike;
    public int commentCount;
    public boolean canPost;
    /**
     * photos stays null until the first photo arrives, so readers check for null as well as for
     * size.
     */
    public List photos;
    public Link link;
    public Checkin checkin;
    public PostType type;
    public AttachmentType attachmentType;
    public String attachName;
    public String attachDescription;
    public String attachCaption;
    public String attachHref;
    public String attachProps;
    public String attachObjectId;

    /**
     * Created per instance; getLikers and getComments hand out these same lists.
     */
    private final List likers = new ArrayList();
    private final List comments = new ArrayList();

    public static StreamPost fromJson(JsonObject object) {
        StreamPost post = new StreamPost();
        post.postId = object.getString("post_id");
        // Seconds in JSON, stored as milliseconds.
        post.createdTime = 1000l * object.getLong("created_time");
        post.actorId = object.getLong("actor_id");
        post.message = TextHelper.unwrapMessage(object.getString("message", ""));
        post.description = TextHelper.unwrapMessage(object.getString("description", ""));
        // A missing type maps back to UNKNOWN, which parseCheckin may later change to CHECKIN.
        post.type = PostType.fromCode(object.getInt("type", PostType.UNKNOWN.code));

        JsonObject attachment = object.optObject("attachment");
        if (attachment != null) {
            post.attachDescription = attachment.optString("description");
            String attType = attachment.optString("fb_object_type");
            post.attachmentType = AttachmentType.fromName(attType);
            post.attachHref = attachment.optString("href");
            post.attachName = attachment.optString("name");
            post.attachObjectId = attachment.optString("fb_object_id");
            post.attachCaption = attachment.optString("caption");

            GraphArray props = attachment.getArray("properties");
            // Each property with both a name and a text adds "name: text", joined by "; ", as in
            // "Size: 3; Color: red". Entries missing either part are skipped, and attachProps
            // stays null when none qualify.
            if (props != null && props.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < props.size(); i++) {
                    JsonObject prop = props.getObject(i);
                    String name = prop.optString("name");
                    String text = prop.optString("text");
                    if (!TextHelper.isEmpty(name) && !TextHelper.isEmpty(text)) {
                        if (builder.length() > 0) {
                            builder.append("; ");
                        }
                        builder.append(name).append(": ").append(text);
                    }
                    if (builder.length() > 0) {
                        post.attachProps = builder.toString();
                    }
                }
            }

            // Media must be parsed before the two link helpers, because they only create a
            // fallback link when parseMedia left no link and no photos.
            parseCheckin(post, attachment);
            parseMedia(post, attachment);
            applyAttachmentLink(post, attachment);

            // Only LINK_POSTED posts get the fallback link without needing a description.
            switch (post.type) {
                case LINK_POSTED:
                    applyPostedLink(post, attachment);
                    break;
            }
        }

        JsonObject likes = object.optObject("likes");
        if (likes != null) {
            // Counts default to 0 when absent; with no likes or comments object the fields keep
            // their Java defaults.
            post.likeCount = likes.getInt("count", 0);
            post.userLikes = likes.optBoolean("user_likes");
            post.canLike = likes.optBoolean("can_like");
        }
        JsonObject comments = object.optObject("comments");
        if (comments != null) {
            post.commentCount = comments.getInt("count", 0);
            post.canPost = comments.getBoolean("can_post", false);
        }

        return post;
    }

    /**
     * Only the flat columns are restored; photos, link, checkin, likers and comments are not read
     * from the row.
     */
    public static StreamPost fromCursor(Cursor cursor) {
        StreamPost post = new StreamPost();
        post.postId = cursor.getString(cursor.getColumnIndex("_id"));
        post.createdTime = cursor.getLong(cursor.getColumnIndex("created"));
        post.actorId = cursor.getLong(cursor.getColumnIndex("actor_id"));
        post.message = cursor.getString(cursor.getColumnIndex("message"));
        post.description = cursor.getString(cursor.getColumnIndex("description"));
        post.type = PostType.fromCode(cursor.getInt(cursor.getColumnIndex("type")));
        post.attachDescription = cursor.getString(cursor.getColumnIndex("attach_desc"));
        post.attachmentType = AttachmentType.fromName(cursor.getString(
                cursor.getColumnIndex("attach_type")));
        post.attachHref = cursor.getString(cursor.getColumnIndex("attach_href"));
        post.attachName = cursor.getString(cursor.getColumnIndex("attach_name"));
        post.attachObjectId = cursor.getString(cursor.getColumnIndex("attach_object_id"));
        post.attachCaption = cursor.getString(cursor.getColumnIndex("attach_caption"));
        post.attachProps = cursor.getString(cursor.getColumnIndex("attach_props"));
        post.likeCount = cursor.getInt(cursor.getColumnIndex("like_count"));
        // Boolean columns hold 1 for true; any other value reads as false.
        post.userLikes = cursor.getInt(cursor.getColumnIndex("like")) == 1;
        post.canLike = cursor.getInt(cursor.getColumnIndex("can_like")) == 1;
        post.commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
        post.canPost = cursor.getInt(cursor.getColumnIndex("can_post")) == 1;
        return post;
    }

    private static void parseMedia(final StreamPost post, final JsonObject attachment) {
        // Each media entry is parsed on its own, and an exception is logged without stopping the
        // rest. "photo" appends to photos, "link" sets link, and "video", "flash" or "swf" set
        // link as VIDEO with attachHref as its URL when present. A later link entry replaces an
        // earlier one.
        final GraphArray media = attachment.getArray("media");
        if (media != null) {
            for (int i = 0; i < media.size(); i++) {
                try {
                    final JsonObject jsonObj = media.getObject(i);
                    final String type = jsonObj.optString("type");
                    if ("photo".equals(type)) {
                        if (post.photos == null) {
                            post.photos = new ArrayList();
                        }
                        Photo photo = Photo.fromJson(jsonObj);
                        post.photos.add(photo);
                    } else if ("link".equals(type)) {
                        post.link = Link.fromJson(jsonObj);
                    } else if (isVideoType(type)) {
                        post.link = Link.fromJson(jsonObj);
                        post.link.type = AttachmentType.VIDEO;
                        if (!TextHelper.isEmpty(post.attachHref)) {
                            post.link.url = post.attachHref;
                        }
                    }
                } catch (Throwable t) {
                    Log.e(logTag, "Failed to parse media json!", t);
                }
            }
        }
    }

    /**
     * A checkin is recognised by the fb_checkin key. The type becomes CHECKIN only when it was
     * UNKNOWN, so an explicit type wins, and a parse error is logged while checkin keeps its prior
     * value.
     */
    private static void parseCheckin(final StreamPost post, final JsonObject attachment) {
        try {
            if (attachment.has("fb_checkin")) {
                post.checkin = Checkin.fromGraphObject(attachment);
                if (post.type == PostType.UNKNOWN) {
                    post.type = PostType.CHECKIN;
                }
            }
        } catch (Throwable t) {
            Log.e(logTag, "Checking parsing error!", t);
        }
    }

    private static boolean isVideoType(String type) {
        return "video".equals(type) || "flash".equals(type) || "swf".equals(type);
    }

    private static void applyPostedLink(final StreamPost post, final JsonObject attachment) {
        // Adds an OTHER link to attachHref only when no link exists yet and there are no photos.
        if (post.link == null && (post.photos == null || post.photos.size() == 0)) {
            post.link = new Link();
            post.link.type = AttachmentType.OTHER;
            post.link.url = post.attachHref;
        }
    }

    private static void applyAttachmentLink(final StreamPost post, final JsonObject attachment) {
        if (post.link == null && (post.photos == null || post.photos.size() == 0)) {
            // Unlike applyPostedLink, a non-empty attachment description is required here.
            if (!TextHelper.isEmpty(post.attachDescription)) {
                post.link = new Link();
                post.link.type = AttachmentType.OTHER;
                post.link.url = post.attachHref;
            }
        }
    }

    public List getLikers() {
        return likers;
    }

    /**
     * Keeps comments in ascending timestamp order, scanning from the newest end. If an entry with
     * the same id is met before an older one, the new comment is dropped; otherwise it goes right
     * after the first older entry. For timestamps [10, 20, 30], a comment at 25 lands between 20
     * and 30, and one at 5 goes to index 0.
     */
    public void addComment(final Comment comment) {
        synchronized (comments) {
            for (int i = comments.size() - 1; i >= 0; i--) {
                Comment otherComment = (Comment) comments.get(i);
                if (otherComment.id.equals(comment.id)) {
                    return;
                } else if (otherComment.timestamp < comment.timestamp) {
                    comments.add(i + 1, comment);
                    return;
                }
            }
            comments.add(0, comment);
        }
    }

    public void addPhoto(final Photo photo) {
        if (photos == null) {
            photos = new ArrayList();
        }
        photos.add(photo);
    }

    /**
     * Follows the addComment scheme, ordering by display name without regard to case and matching
     * duplicates by uid; with [Ann, Cid], Bob goes between them.
     */
    public void addLiker(final User user) {
        synchronized (likers) {
            for (int i = likers.size() - 1; i >= 0; i--) {
                User liker = (User) likers.get(i);
                if (liker.uid == user.uid) {
                    return;
                } else if (liker.displayName.compareToIgnoreCase(user.displayName) < 0) {
                    likers.add(i + 1, user);
                    return;
                }
            }
            likers.add(0, user);
        }
    }

    /**
     * Only UserCache is consulted, so an actor who is not cached never matches.
     */
    public boolean isActorNamed(String nameStartingWith) {
        User user = UserCache.getCached(actorId);
        return user != null && user.matchesPrefix(nameStartingWith);
    }

    public List getComments() {
        return comments;
    }

    /**
     * Blank means no checkin, no photos, no message and no non-empty link; a description counts as
     * content except on LIKES_PHOTO posts.
     */
    public boolean isBlank() {
        return checkin == null && (photos == null || photos.size() == 0) &&
                TextHelper.isEmpty(message) && (TextHelper.isEmpty(description) || type == PostType.LIKES_PHOTO)
                && (link == null || link.isEmpty());
    }

    /**
     * The last entry is the newest because of addComment's ordering; returns null when there are
     * no comments.
     */
    public Long getLastCommentTime() {
        synchronized (comments) {
            return comments.size() > 0 ? Long.valueOf(((Comment) comments.get(comments.size() - 1)).timestamp) : null;
        }
    }
}
