/*
 * Implements the app's remote operations on top of NetworkLayer. Reads build a SelectQuery, run it
 * through queryAll or queryGraph, and turn each returned JsonObject row into a model object; a row
 * that fails to parse is logged and skipped. Writes post straight to the client from
 * getGraphClient and return the new object's id. Longer work runs elsewhere: sync and save tasks
 * go to one shared TaskExecutor, while places, news stream and chat history loading each run on
 * their own loader thread, and one lock guards those thread references. The object casts itself to
 * FBApplication for these tasks and loaders, so at runtime it must also be an FBApplication or the
 * cast throws ClassCastException.
 */
package com.dormeto.atrium.layers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;
import com.facebook.android.Util;
import com.dormeto.atrium.FBApplication;
import com.restfb.BinaryAttachment;
import com.restfb.Parameter;
import com.restfb.types.FacebookType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.IoUtils;
import unnamed.DistanceHelper;
import unnamed.TextHelper;
import unnamed.GraphArray;
import unnamed.JsonObject;
import unnamed.SelectQuery;
import unnamed.IgnoringOperationListener;
import unnamed.IgnoringChatsLoadListener;
import unnamed.IgnoringFriendsListUpdateListener;
import unnamed.IgnoringFriendRequestsLoadListener;
import unnamed.FacebookAuthorizeTask;
import unnamed.MessageThread;
import unnamed.Comment;
import unnamed.FriendRequest;
import unnamed.Link;
import unnamed.ChatMessage;
import unnamed.FBNotification;
import unnamed.Photo;
import unnamed.Place;
import unnamed.StreamPost;
import unnamed.PostCounts;
import unnamed.PostStream;
import unnamed.User;
import unnamed.UserStatus;
import unnamed.PlacesModel;
import unnamed.TaskExecutor;
import unnamed.AppTask;
import unnamed.ChatsLoadTask;
import unnamed.FriendRequestsLoadTask;
import unnamed.NotificationsLoadTask;
import unnamed.ChatSaveTask;
import unnamed.PostSaveTask;
import unnamed.UserSaveTask;
import unnamed.FriendsListUpdateTask;
import unnamed.ChatHistoryLoader;
import unnamed.HistoryCallback;
import unnamed.PlacesLoader;
import unnamed.NewsStreamLoader;

/**
 * Adds Graph and query operations to NetworkLayer. The query methods block the calling thread
 * until queryAll returns, so they are meant to run from tasks or loader threads. The load and sync
 * methods only schedule work and return at once.
 */
public class OperationsLayer extends NetworkLayer
{
  /**
   * Guards the three loader fields below. Every read or replacement of placesThread,
   * newsStreamThread or chatHistoryThread happens while holding it.
   */
  private Lock lock = new ReentrantLock();
  /**
   * The thread from the latest loadPlaces call. It is kept after it finishes, so a non-null value
   * does not mean a load is running; isPlacesLoading also checks isAlive.
   */
  private PlacesLoader  placesThread;
  /**
   * The thread from the latest loadNewsStream call. It is kept after it finishes;
   * isNewsStreamLoading checks both null and isAlive.
   */
  private NewsStreamLoader newsStreamThread;
  /**
   * Created lazily by loadChatHistory and then reused for every later history request, so it is
   * never replaced.
   */
  private ChatHistoryLoader chatHistoryThread;
  
  /**
   * The single queue behind enqueueRequest. Every sync task and every save task submitted by this
   * class goes through it.
   */
  private TaskExecutor requestQueue = new TaskExecutor(96, 3, 5, 10);

  
  /**
   * Uploads a file as a binary attachment to the given Graph endpoint, sending the caption under
   * captionKey. It returns the new object's id, or null when the client returns no result.
   * FileNotFoundException comes from opening the stream, before any network call is made.
   */
  private String postFile(String endpoint, String captionKey, File file, String caption) throws FileNotFoundException
  {
    BufferedInputStream is = null;
    try
    {
      is = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
      FacebookType result = getGraphClient().post(endpoint, FacebookType.class, 
          BinaryAttachment.with(file.getName(), is), Parameter.with(captionKey, caption));
      
      return result == null ? null : result.getId();
    }
    finally
    {
      // Runs whether the post succeeds or throws, so the file stream is never left open. If the
      // FileInputStream constructor itself threw, is is still null here.
      IoUtils.closeQuietly(is);
    }
  }
  
  /**
   * Shared stream query for getStreamPosts, getStreamPost and getPhotoPost. The caller supplies
   * only the condition and the limit, and rows always come newest first. All three parse rows with
   * StreamPost.fromJson, so any column that parser reads must stay in this list.
   */
  private SelectQuery buildStreamQuery(String filter, Integer limit)
  {
    SelectQuery query = new SelectQuery("stream", filter, "created_time DESC", limit);
    
    query.addColumn("post_id");
    query.addColumn("actor_id");
    query.addColumn("message");
    query.addColumn("created_time");
    query.addColumn("app_data");
    query.addColumn("action_links");
    query.addColumn("attachment");
    query.addColumn("impressions");
    query.addColumn("comments");
    query.addColumn("description");
    query.addColumn("likes");  
    query.addColumn("type");
    
    return query;
  }
  
  /**
   * Appends the common user columns. getFriends, getPostLikers, getUsers and getProfile pass their
   * rows to User.fromJson, so removing a column here affects all four. getPictureField supplies
   * the picture column name.
   */
  private void addUserFields(SelectQuery query)
  {
    query.addColumn("uid");
    query.addColumn("first_name");
    query.addColumn("last_name");
    query.addColumn("status");
    query.addColumn("birthday_date");
    query.addColumn("friend_count");
    query.addColumn("sex");
    query.addColumn("birthday");
    query.addColumn("quotes");
    query.addColumn("relationship_status");
    query.addColumn("website");
    query.addColumn("current_location");
    query.addColumn(getPictureField());
  }
  
  /**
   * Queues a notifications load whose listener ignores the result. The caller cannot learn when it
   * ends; it only runs in order through requestQueue.
   */
  protected void startNotificationsSync()
  {
    enqueueRequest(new NotificationsLoadTask(new IgnoringOperationListener(this), (FBApplication)this));
  }
  
  /**
   * Queues an inbox load with a listener that ignores the outcome, through the same shared queue
   * as the other syncs.
   */
  protected void startInboxSync()
  {
    enqueueRequest(new ChatsLoadTask(new IgnoringChatsLoadListener(this), (FBApplication)this));
  }
  
  /**
   * Queues a friends list update with a listener that ignores the outcome.
   */
  protected void startFriendsSync()
  {
    enqueueRequest(new FriendsListUpdateTask(new IgnoringFriendsListUpdateListener(this), (FBApplication)this));
  }
  
  /**
   * Queues a friend requests load with a listener that ignores the outcome.
   */
  protected void startFriendRequestsSync()
  {
    enqueueRequest(new FriendRequestsLoadTask(new IgnoringFriendRequestsLoadListener(this), (FBApplication)this));
  }
  
  /**
   * Reads the field under the lock so that a concurrent loadNewsStream cannot swap the thread
   * between the null check and isAlive. It returns false both before the first load and after a
   * load has finished.
   */
  public boolean isNewsStreamLoading()
  {
    lock.lock();
    try
    {
      return (newsStreamThread != null) &&
              newsStreamThread.isAlive();
    }
    finally
    {
      lock.unlock();
    }
  }
  
  /**
   * Same pattern as isNewsStreamLoading, applied to the places loader.
   */
  public boolean isPlacesLoading()
  {
    lock.lock();
    try
    {
      return (placesThread != null) &&
              placesThread.isAlive();
    }
    finally
    {
      lock.unlock();
    }
  }
  
  /**
   * Returns only unread requests sent to the current user, newest first. The result is never null:
   * an empty or failed query gives an empty list.
   */
  public List getFriendRequests()
  {

    SelectQuery query = new SelectQuery("friend_request", "uid_to = me() AND unread = 1", "time DESC", null);
    
    query.addColumn("uid_from");
    query.addColumn("time");
    query.addColumn("message");
    query.addColumn("unread");

    List result = queryAll(query);
    // Sized to the row count, or 0 when queryAll returned null.
    List notifications = new ArrayList(result == null ? 0 : result.size());

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        // The try block covers one row at a time, so a malformed row is logged and dropped while
        // the rest are still returned.
        try
        {
          notifications.add(FriendRequest.fromGraphObject(object));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB friend request json: " + object, t);
        }
      }
    }
    
    return notifications;
  }

  /**
   * Posts a check-in at a place. The coordinates go as a map of decimal strings, so 51.5 becomes
   * "51.5". It returns the new check-in id, or null if the client returns nothing.
   */
  public String checkIn(double latitude, double longitude, long placeId, String message)
  {
    Map coordinates = new HashMap();
    coordinates.put("latitude", "" + latitude);
    coordinates.put("longitude", "" + longitude);
    FacebookType result = getGraphClient().post("me/checkins", FacebookType.class, Parameter.with("message", message), Parameter.with("coordinates", coordinates), Parameter.with("place", Long.valueOf(placeId)));
    return (result == null) ? null : result.getId();
  }

  public String uploadPhoto(File file, String caption) throws FileNotFoundException
  {
    return postFile("me/photos", "message", file, caption);
  }
  
  public String postComment(String postId, String comment)
  {
    FacebookType result = getGraphClient().post(postId + "/comments", FacebookType.class, Parameter.with("message", comment));
    return (result == null) ? null : result.getId();
  }
  
  /**
   * Works in two steps. A Graph search by center and radius collects place ids, then one
   * SelectQuery on the place table fetches the full details for those ids, sorted by name. It
   * returns null when the search finds no ids or when any step throws. It returns an empty list
   * only when ids were found but no place rows could be used.
   */
  public List searchPlaces(double latitude, double longitude, Integer distance)
  {
    if (distance == null)
    {
      // A null radius means 1000, sent as the distance parameter.
      distance = Integer.valueOf(1000);
    }
    
    List places = null;
    Bundle params = new Bundle();
    params.putString("type", "place");
    params.putString("center", latitude + "," + longitude);
    params.putInt("distance", distance.intValue());
    try
    {
        // Any exception from here to the end of the block, whether network, JSON or query, is
        // caught below and turns the whole result into null.
        String response = getFacebook().request("search", params);

        JsonObject wrapper = new JsonObject(response);

        GraphArray rawResults = wrapper.optArray("data");

        List ids = new ArrayList(rawResults == null ? 0 : rawResults.size());

        if (rawResults != null)
        {
          for (int i = 0; i < rawResults.size(); i++)
          {
            JsonObject object = rawResults.get(i);
            // getLong throws if a result has no id. That exception is not caught per row, so it
            // ends the whole search with null.
            ids.add(Long.valueOf(object.getLong("id")));
          }
        }

        // With no ids the FQL step is skipped and places stays null, not an empty list.
        if (ids.size() > 0)
        {
          //load full place info from FQL
          SelectQuery query = new SelectQuery("place", "page_id IN ( " + TextHelper.joinValues(ids, false) + ")", "name ASC", null);
          // The column name is passed with a trailing space exactly as written.
          query.addColumn("page_id ");
          query.addColumn("name");
          query.addColumn("checkin_count");
          query.addColumn("latitude");
          query.addColumn("longitude");
          query.addColumn("description");
          query.addColumn("display_subtext");
          query.addColumn("is_city");
          query.addColumn("pic_big");
  
          List result = queryAll(query);

          places = new ArrayList(result == null ? 0 : result.size());

          if ((result != null) && (result.size() > 0))
          {
            Iterator i = result.iterator();
            while (i.hasNext())
            {
              JsonObject object = (JsonObject)i.next();
              try
              {
                Place p = Place.fromJson(object);
  
                // Scores each place by its haversine distance from the search center, and category
                // holds the formatted form of that score. Both are computed here, not taken from
                // the query.
                p.score = DistanceHelper.haversineDistance(latitude, longitude, p.latitude, p.longitude);
                p.category = DistanceHelper.formatDistance(p.score);
  
                places.add(p);
              }
              catch (Throwable t)
              {
                Log.e("DORMETO", "Failed to parse FB friend request json: " + object, t);
              }
            }
          }
        }
    }
    catch (Throwable t)
    {
      Log.e("DORMETO", "Failed to run places search!", t);
      places = null;
    }

    return places;
  }
  
  /**
   * Fetches at most 20 messages in a thread. With minTime 0 it returns the newest 20, newest
   * first. With a positive minTime it returns the first 20 created after it, oldest first, so
   * repeated calls can move forward through new messages. minTime is divided by 1000 before use;
   * for example 1234567 becomes 1234, because integer division drops the remainder.
   */
  public List getMessages(long threadId, long currentUserId, long minTime)
  {
    List messages = new ArrayList(20);

    StringBuilder query = new StringBuilder();
    query.append("thread_id = ").append(threadId);
    
    if (minTime > 0)
    {
      query.append(" AND created_time > ").append(minTime / 1000l);
    }
    
    SelectQuery q = new SelectQuery(
      "message", 
      query.toString(),
      (minTime == 0) ? "created_time DESC" : "created_time ASC", 

      Integer.valueOf(20)
    );
    q.addColumn("message_id");
    q.addColumn("thread_id");
    q.addColumn("author_id");
    q.addColumn("body");
    q.addColumn("created_time");
    q.addColumn("attachment");

    List result = queryAll(q);

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          messages.add(ChatMessage.fromJson(object, currentUserId));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB message json: " + object, t);
        }
      }
    }
    return messages;
  }
  
  /**
   * Lists message threads in folder 0, most recently updated first, capped by limit when it is
   * non-null. currentUserId goes to MessageThread.fromGraphObject for each row.
   */
  public List getThreads(long currentUserId, Integer limit)
  {
    SelectQuery query = new SelectQuery("thread", "folder_id = 0", "updated_time DESC", limit);

    query.addColumn("thread_id");
    query.addColumn("subject");
    query.addColumn("updated_time");
    query.addColumn("message_count");
    query.addColumn("snippet");

    query.addColumn("snippet_author");
    query.addColumn("unread");
    query.addColumn("recipients");

    List response = queryAll(query);
    List threads = new ArrayList(response == null ? 0 : response.size());

    if (response != null)
    {
      Iterator i = response.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          threads.add(MessageThread.fromGraphObject(object, currentUserId));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to create chat object from JSON: " + object.toString(), t);
        }
      }
    }
    return threads;
  }
  
  /**
   * Returns up to 100 of the owner's links whose url contains the YouTube watch pattern, newest
   * first. A null or non-positive boundingTime adds no time condition. Otherwise isAfter picks >
   * or <, and the bound is divided by 1000 first, so 5000 becomes 5.
   */
  public List getYoutubeLinks(long owner, boolean isAfter, Long boundingTime)
  {
    StringBuilder query = new StringBuilder(" owner = ");
    query.append(owner).append(" ");
    query.append(" AND strpos(url,'youtube.com/watch?v=') >= 0");
    
    if ((boundingTime != null) && (boundingTime.longValue() > 0))
    {
      query.append(" AND created_time ");
      if (isAfter)
      {
        query.append(" > ");
      }
      else
      {
        query.append(" < ");
      }
      query.append(boundingTime.longValue() / 1000l);
    }
    
    SelectQuery q = new SelectQuery("link", query.toString(), "created_time DESC", Integer.valueOf(100));
    q.addColumn("caption");
    q.addColumn("created_time");
    q.addColumn("link_id");
    q.addColumn("title");
    q.addColumn("url");
    
    List response = queryAll(q);
    List links = new ArrayList(response == null ? 0 : response.size());

    if ((response != null) && (response.size() > 0))
    {
      Iterator i = response.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          links.add(Link.fromJson(object));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB link json: " + object, t);
        }
      }
    }
    return links;
  }
  
  /**
   * Loads stream posts. A null source means the current user's newsfeed filters; otherwise posts
   * come from that source id. A non-null boundingTime is divided by 1000 and bounds created_time
   * from below when isAfter is true and from above when it is false. Unlike the other paged
   * queries, a bound of 0 is still applied here.
   */
  public List getStreamPosts(Long source, Long boundingTime, boolean isAfter, Integer limit)
  {
    String filter = null;
    if (source == null)
    {
      filter = "filter_key in (SELECT filter_key FROM stream_filter WHERE uid = me() AND type = 'newsfeed')";
    }
    else
    {
      filter = "source_id = " + source;
    }
    
    if (boundingTime != null)
    {
      boundingTime = Long.valueOf(boundingTime.longValue() / 1000l);
      if (isAfter)
      {
        filter = filter + " AND (created_time > " + boundingTime + ") ";
      }
      else
      {
        filter = filter + " AND (created_time < " + boundingTime + ") ";
      }
    }
    
    SelectQuery query = buildStreamQuery(filter, limit);
    
    List result = queryAll(query);

    List posts = new ArrayList(result == null ? 0 : result.size());

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          StreamPost post = StreamPost.fromJson(object);
          // A row that parses into a blank post is fetched again on its own through getStreamPost.
          // If that lookup finds nothing, the post is dropped instead of being added blank.
          if (post.isBlank())
          {
            post = getStreamPost(post.postId);
          }
          
          if (post != null)
          {
            posts.add(post);
          }
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB stream post json: " + object, t);
        }
      }
    }
    return posts;
  }

  /**
   * Loads the profiles of a user's friends: the current user's when userId is null, otherwise the
   * given user's. A non-empty users list limits the result to friends whose ids are in that list.
   * The nested parentheses give, for example, uid IN (SELECT uid2 FROM friend WHERE uid1 = me()
   * AND uid2 IN(1,2)).
   */
  public List getFriends(Long userId, List users)
  {
    StringBuilder query = new StringBuilder();
    query.append("uid IN (");
    query.append("SELECT uid2 FROM friend WHERE uid1 = ");
    if (userId == null)
    {
      query.append("me()");
    }
    else
    {
      query.append(userId);
    }
    
    if ((users != null) && (users.size() > 0))
    {
      query.append(" AND uid2 IN(");
      query.append(TextHelper.joinValues(users, false));
      query.append(")");
    }
    query.append(")");
    
    SelectQuery q = new SelectQuery("user", query.toString(), null, null);

    addUserFields(q);

    List result = queryAll(q);
    List friends = new ArrayList(result != null ? result.size() : 0);

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          friends.add(User.fromJson(object));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB user json: " + object, t);
        }
      }
    }
    
    return friends;
  }
  
  /**
   * Loads the users who liked the post, sorted by name descending and capped by limit. The name
   * column is added on top of the common user fields.
   */
  public List getPostLikers(String postId, Integer limit)
  {
    SelectQuery query = new SelectQuery("user", "uid IN ( SELECT user_id FROM like WHERE post_id = '" + postId + "' )", "name DESC", limit);

    addUserFields(query);
    query.addColumn("name");
    List result = queryAll(query);

    List likers = new ArrayList(result == null ? 0 : result.size());

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          likers.add(User.fromJson(object));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB user json: " + object, t);
        }
      }
    }
    return likers;
  }
  
  /**
   * Returns up to 100 comments on a post, newest first. A positive sinceTime keeps only comments
   * whose time is later than sinceTime / 1000, so 90000 becomes 90.
   */
  public List getComments(String postId, Long sinceTime)
  {
    StringBuilder query = new StringBuilder();
    query.append("post_id = '").append(postId).append("'");
    
    if ((sinceTime != null) && (sinceTime.longValue() > 0))
    {
      query.append(" AND time > ").append(sinceTime.longValue() / 1000l);
    }
    
    SelectQuery q = new SelectQuery("comment", query.toString(), "time DESC", Integer.valueOf(100));
    
    q.addColumn("id");
    q.addColumn("post_fbid");
    q.addColumn("fromid");
    q.addColumn("time");
    q.addColumn("text");
    q.addColumn("user_likes");

    List result = queryAll(q);

    List comments = new ArrayList(result == null ? 0 : result.size());

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          comments.add(Comment.fromGraphObject(object));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB comment json: " + object, t);
        }
      }
    }
    return comments;
  }
  
  /**
   * Finds the thread in folder 0 whose snippet author is from. With rows sorted by updated_time
   * DESC, the first row is the most recently updated match. It returns null when nothing matches.
   * Unlike getThreads, a parse failure here is not caught and reaches the caller.
   */
  public MessageThread getChatThread(long from, long currentUserId)
  {
    SelectQuery query = new SelectQuery("thread", "folder_id = 0 AND snippet_author = " + from, "updated_time DESC", null);

    query.addColumn("thread_id");
    query.addColumn("subject");
    query.addColumn("updated_time");
    query.addColumn("message_count");
    query.addColumn("snippet");

    query.addColumn("snippet_author");
    query.addColumn("unread");
    query.addColumn("recipients");

    List response = queryAll(query);

    if ((response != null) && (response.size() > 0))
    {
      return MessageThread.fromGraphObject((JsonObject)response.get(0), currentUserId);
    }
    
    return null;
  }
  
  /**
   * Starts a background places load unless one is still running; in that case it only logs a
   * warning and the new coordinates and container are ignored. The check happens before the lock
   * is taken, so the decision and the start are separate steps.
   */
  public void loadPlaces(double latitude, double longitude, PlacesModel container)
  {
    if (isPlacesLoading())
    {
      Log.w("DORMETO", "Places loading is already in progress...");
    }
    else
    {
      lock.lock();
      try
      {
        if (placesThread != null)
        {
          // The old thread has already finished at this point, since a live one would have been
          // caught above. Interrupting it only clears out the previous reference before it is
          // replaced.
          placesThread.interrupt();
        }
        placesThread = new PlacesLoader(latitude, longitude, container, (FBApplication)this);
        placesThread.start();
      }
      finally
      {
        lock.unlock();
      }
    }
  }

  /**
   * Passes the activity result on to the Facebook SDK object, which completes the authorization
   * flow that authorizeFacebook started.
   */
  public void onAuthorizeResult(Context context, int requestCode, int resultCode, Intent data)
  {
    getFacebook().authorizeCallback(requestCode, resultCode, data);
  }

  /**
   * Clears the SDK's stored cookies before authorizing, then runs the authorization task on the UI
   * thread. context must be an Activity, or the cast throws ClassCastException before anything is
   * scheduled.
   */
  public void authorizeFacebook(Context context, Facebook.DialogListener listener, boolean keepHistory)
  {
    Util.clearCookies(context);
    
    ((Activity)context).runOnUiThread(new FacebookAuthorizeTask(this, context, listener));
  }
  
  /**
   * Same upload path as uploadPhoto, but sent to the videos endpoint with the text under
   * "description" instead of "message".
   */
  public String uploadVideo(File file, String description) throws FileNotFoundException
  {
    return postFile("me/videos", "description", file, description);
  }
  
  /**
   * Posts to the current user's feed. The link parameter is sent only when url is not empty, as
   * judged by TextHelper.isEmpty; otherwise only the message is sent. It returns the new post id,
   * or null.
   */
  public String publishFeedPost(String message, String url)
  {
    FacebookType result = null;
    
    if (TextHelper.isEmpty(url))
    {

      result = getGraphClient().post("me/feed", FacebookType.class, 
    									Parameter.with("message", message));
    }
    else
    {
      result = getGraphClient().post("me/feed", FacebookType.class, 
									Parameter.with("message", message),
									Parameter.with("link", url));
    }
    	
    return result == null ? null : result.getId();
  }

  /**
   * The backward-paging counterpart of getMessages: up to 20 messages created before maxTime /
   * 1000, newest first. Unlike getMessages it always applies the bound, so a maxTime of 0 asks for
   * messages created before 0.
   */
  public List getOlderMessages(long threadId, long currentUserId, long maxTime)
  {
    List messages = new ArrayList();
    
    StringBuilder query = new StringBuilder();
    query.append("thread_id = ").append(threadId);
    query.append(" AND created_time < ").append(maxTime / 1000l);

    SelectQuery q = new SelectQuery(
      "message", 
      query.toString(),
      "created_time DESC",

      Integer.valueOf(20)
    );
    q.addColumn("message_id");
    q.addColumn("thread_id");
    q.addColumn("author_id");
    q.addColumn("body");
    q.addColumn("created_time");
    q.addColumn("attachment");

    List result = queryAll(q);
    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject obj = (JsonObject)i.next();
        try
        {
          messages.add(ChatMessage.fromJson(obj, currentUserId));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB message json: " + obj, t);
        }
      }
    }
    return messages;
  }

  /**
   * Queues a save of the given users on the shared queue. A null or empty list queues nothing.
   */
  public void queueUserUpdates(List users)
  {
    if ((users != null) && (users.size() > 0))
    {
      enqueueRequest(new UserSaveTask(users, null, (FBApplication)this));
    }
  }
  
  /**
   * Resolves an id to a User by running four single-row queries in one queryGraph call, keyed
   * user, page, group and event. A match in the user table wins. Otherwise the first non-empty
   * result among page, group and event, in that order, becomes a minimal User. It returns null
   * when no table matches.
   */
  public User getProfile(long uid)
  {
	  User profile = null;
	  SelectQuery qUser = new SelectQuery("user", "uid = " + uid, null, null);
	  addUserFields(qUser);

	  SelectQuery qPage = new SelectQuery("page", "page_id = " + uid, null, null);
	  qPage.addColumn("page_id");
	  qPage.addColumn("name");
	  qPage.addColumn("pic_big");

	  SelectQuery qGroup = new SelectQuery("group", "gid = " + uid, null, null);
	  qGroup.addColumn("gid");
	  qGroup.addColumn("name");
	  qGroup.addColumn("pic_big");

	  SelectQuery qEvent = new SelectQuery("event", "eid = " + uid, null, null);
	  qEvent.addColumn("eid");
	  qEvent.addColumn("name");
	  qEvent.addColumn("pic_big");

	  Map query = new HashMap();
	  query.put("user",qUser.toString());
	  query.put("page",qPage.toString());
	  query.put("group",qGroup.toString());
	  query.put("event",qEvent.toString());

	  // The result holds one array per key from the map above, so the four getArray calls below
	  // read the same names that were put there.
	  JsonObject result = queryGraph(query);

	  GraphArray userArray = result.getArray("user");
	  GraphArray pageArray = result.getArray("page");
	  GraphArray groupArray = result.getArray("group");
	  GraphArray eventArray = result.getArray("event");

	  if (userArray.size() > 0)
	  {
		  profile = User.fromJson(userArray.get(0));
	  }
	  else
	  {
	      // Not a user: fall back to a page, group or event with this id
	      JsonObject badRes = null;

	      if (pageArray.size() > 0)
	      {
		        badRes = pageArray.get(0);
	      }
	      else if (groupArray.size() > 0)
	      {
		        badRes = groupArray.get(0);
	      }
	      else if (eventArray.size() > 0)
	      {
		        badRes = eventArray.get(0);
	      }

	    if (badRes != null)
	    {
		      // A User built this way carries only uid, the name (as both display name and first
		      // name) and the picture. The other user fields keep whatever defaults the User
		      // constructor sets.
		      profile = new User();
		      profile.uid = uid;
		      profile.displayName = badRes.getString("name");
		      profile.firstName = profile.displayName;
		      profile.photoUrl = badRes.getString("pic_big");
	    }
	  }

	  return profile;
}
  
  /**
   * Returns up to 100 photos from all albums owned by ownerId, newest first. A positive
   * boundingTime is divided by 1000 and compared with created: greater when isAfter is true, less
   * otherwise.
   */
  public List getPhotos(long ownerId, boolean isAfter, Long boundingTime)
  {
    StringBuilder query = new StringBuilder();
    query.append(" aid IN (");
    query.append("SELECT aid FROM album WHERE owner = ").append(ownerId).append(") ");

    if ((boundingTime != null) && (boundingTime.longValue() > 0))
    {
      query.append(" AND created ");
      if (isAfter)
      {
        query.append(" > ");
      }
      else
      {
        query.append(" < ");
      }
      query.append(boundingTime.longValue() / 1000l);
    }

    SelectQuery q = new SelectQuery("photo", query.toString(), "created DESC", Integer.valueOf(100));
    q.addColumn("pid");
    q.addColumn("src_big");
    q.addColumn("src");
    q.addColumn("caption");
    q.addColumn("created");
    q.addColumn("src_big_height");
    q.addColumn("src_big_width");

    List result = queryAll(q);
    List photos = new ArrayList(result == null ? 0 : result.size());

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          photos.add(Photo.fromJson(object));
        }
        catch (Throwable t)
        {
          // The message says user json, but the row being parsed is a photo.
          Log.e("DORMETO", "Failed to parse FB user json: " + object, t);
        }
      }
    }
    return photos;
  }
  
  /**
   * Follows the same one-at-a-time rule as loadPlaces. While a news stream thread is alive the
   * call only logs a warning, and isRefresh is ignored.
   */
  public void loadNewsStream(PostStream container, boolean isRefresh)
  {
    if (isNewsStreamLoading())
    {
      Log.w("DORMETO", "News stream loading is already in progress...");
    }
    else
    {
      lock.lock();
      try
      {
        if (newsStreamThread != null)
        {
          newsStreamThread.interrupt();
        }
        // The final true argument is passed on to NewsStreamLoader unchanged.
        newsStreamThread = new NewsStreamLoader(container, (FBApplication)this, isRefresh, true);
        newsStreamThread.start();
      }
      finally
      {
        lock.unlock();
      }
    }
  }
  
  /**
   * Returns unread, visible notifications for the current user, oldest first. A positive minTime
   * keeps only those updated after minTime / 1000, while the rows are ordered by created_time.
   */
  public List getNotifications(Long minTime)
  {
    StringBuilder query = new StringBuilder();
    query.append("recipient_id = me() AND is_unread = 1 AND is_hidden = 0");
    
    if ((minTime != null) && (minTime.longValue() > 0))
    {
      query.append(" AND updated_time > ").append(minTime.longValue() / 1000l);
    }

    SelectQuery q = new SelectQuery("notification", query.toString(), "created_time ASC", null);
    q.addColumn("notification_id");
    q.addColumn("title_text");
    q.addColumn("updated_time");
    q.addColumn("object_id");
    q.addColumn("object_type");

    List result = queryAll(q);

    List notifications = new ArrayList(result == null ? 0 : result.size());

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          notifications.add(FBNotification.fromJson(object));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB notification json: " + object, t);
        }
      }
    }
    return notifications;
  }

  /**
   * Queues one save task for the whole list; a null or empty list queues nothing.
   */
  public void saveChats(List chats)
  {
    if ((chats != null) && (chats.size() > 0))
    {
      enqueueRequest(new ChatSaveTask(chats, null, (FBApplication)this));
    }
  }
  
  /**
   * Wraps a single thread in a list so it uses the same save path as saveChats. A null chat still
   * counts as one element, so it gets queued.
   */
  public void saveChat(MessageThread chat)
  {
    List chats = new ArrayList(1);
    chats.add(chat);
    saveChats(chats);
  }
  
  public void loadChatHistory(MessageThread chat, HistoryCallback callback, boolean forward)
  {
    lock.lock();
    try
    {
      // One ChatHistoryLoader is created on first use and then reused for every request. Creating it
      // and enqueuing happen under the same lock, so two first calls cannot start two loaders.
      if (chatHistoryThread == null)
      {
        chatHistoryThread = new ChatHistoryLoader((FBApplication)this);
        chatHistoryThread.start();
      }
      // Requests are handed to the shared loader's own queue. They run one after another in the
      // order this method is called, across all threads that call it.
      chatHistoryThread.enqueue(chat, callback, forward);
    }
    finally
    {
      lock.unlock();
    }
  }

  public void saveUser(User user)
  {
    List users = new ArrayList(1);
    users.add(user);
    queueUserUpdates(users);
  }
  
  /**
   * Posts a like on the post and returns the client's Boolean result directly, without a null
   * check.
   */
  public Boolean addLike(String postId)
  {
    return getGraphClient().post(postId + "/likes", Boolean.class);
  }
  
  /**
   * Wraps one post in a list so it goes through saveStreamPosts.
   */
  public void saveStreamPost(StreamPost post)
  {
    List posts = new ArrayList(1);
    posts.add(post);
    saveStreamPosts(posts);
  }
  
  /**
   * Queues one PostSaveTask for the list; a null or empty list queues nothing.
   */
  public void saveStreamPosts(List posts)
  {
    if ((posts != null) && (posts.size() > 0))
    {
      enqueueRequest(new PostSaveTask(posts, null, (FBApplication)this));
    }
  }
  
  /**
   * Loads full user records for the given ids. A null list means only the current user. An empty
   * list still builds an IN clause from whatever TextHelper.joinValues returns for no values.
   */
  public List getUsers(List users)
  {
    SelectQuery query = new SelectQuery("user", users == null ? "uid = me() " : "uid IN (" + TextHelper.joinValues(users, false) + ")", null, null);

    addUserFields(query);

    List result = queryAll(query);
    List friends = new ArrayList(result == null ? 0 : result.size());

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          friends.add(User.fromJson(object));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB user json: " + object, t);
        }
      }
    }
    return friends;
  }
  
  /**
   * Looks up one stream post by id and returns the first row that parses, or null. getStreamPosts
   * calls this to fill in blank posts, so changes here change what appears in the feed.
   */
  public StreamPost getStreamPost(String postId) {
	    SelectQuery query = buildStreamQuery("post_id = '" + postId + "'", Integer.valueOf(0));

	    List result = queryAll(query);
	    List posts = new ArrayList(result == null ? 0 : result.size());
	    if ((result != null) && (result.size() > 0))
	    {
	      Iterator i = result.iterator();
	      while (i.hasNext())
	      {
	        JsonObject object = (JsonObject)i.next();
	        try
	        {
	          StreamPost post = StreamPost.fromJson(object);
	          if (post != null)
	          {
	            posts.add(post);
	          }
	        }
	        catch (Throwable t)
	        {
	          Log.e("DORMETO", "Failed to parse FB stream post json: " + object, t);
	        }
	      }
	    }

	    return posts.size() > 0 ? (StreamPost)posts.get(0) : null;
	  }
  
  /**
   * Returns the status of each listed user who has a non-empty one. Users without a status have no
   * row, so the result can be shorter than uids.
   */
  public List getUserStatuses(List uids)
  {
    SelectQuery query = new SelectQuery("user", "uid IN (" + TextHelper.joinValues(uids, false) + ") AND status <> ''", null, null);

    query.addColumn("uid");
    query.addColumn("status");

    List result = queryAll(query);
    List statuses = new ArrayList(result == null ? 0 : result.size());

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          statuses.add(UserStatus.parse(object));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB user status update json: " + object, t);
        }
      }
    }
    return statuses;
  }
  
  /**
   * Finds the stream post that belongs to a photo. It combines a type condition, the photo owner's
   * stream and a permalink containing the photo id, and returns the first row that parses, or
   * null.
   */
  public StreamPost getPhotoPost(String photoId)
  {
    SelectQuery query = buildStreamQuery("type = 247 AND source_id IN (SELECT owner FROM photo WHERE object_id = '" + photoId + "') " +
    		" AND strpos(permalink, '/photo.php?fbid=" + photoId + "') > 0", Integer.valueOf(0));

    List result = queryAll(query);
    List posts = new ArrayList(result == null ? 0 : result.size());
    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          posts.add(StreamPost.fromJson(object));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB stream post json: " + object, t);
        }
      }
    }

    return posts.size() > 0 ? (StreamPost)posts.get(0) : null;
  }
  
  public List getPostUpdates(List postIds)
  {
    // Fetches only the comments and likes columns for the listed posts, so callers can refresh
    // counts without reloading whole posts. joinValues gets true here, where the numeric id lists
    // elsewhere pass false.
    SelectQuery query = new SelectQuery("stream", "post_id IN (" + TextHelper.joinValues(postIds, true) + ")", null, null);

    query.addColumn("post_id");
    query.addColumn("comments");
    query.addColumn("likes");

    List result = queryAll(query);
    List updates = new ArrayList(result == null ? 0 : result.size());

    if ((result != null) && (result.size() > 0))
    {
      Iterator i = result.iterator();
      while (i.hasNext())
      {
        JsonObject object = (JsonObject)i.next();
        try
        {
          updates.add(PostCounts.fromJson(object));
        }
        catch (Throwable t)
        {
          Log.e("DORMETO", "Failed to parse FB post update json: " + object, t);
        }
      }
    }
    return updates;
  }
  
  /**
   * Marks each notification read with its own post. A failure on one id is logged and the loop
   * goes on to the next. A null list throws before any request is sent.
   */
  public void markNotificationsRead(List notificationIds)
  {
    Iterator i = notificationIds.iterator();
    while (i.hasNext())
    {
      String nId = (String)i.next();
      try
      {
        getGraphClient().post(nId, FacebookType.class, Parameter.with("unread", Boolean.valueOf(false)));
      }
      catch (Throwable t)
      {
        Log.e("DORMETO", "Failed to mark notification read: " + nId, t);
      }
    }
  }

  /**
   * The one entry point to the shared TaskExecutor. The sync and save methods above all submit
   * through it.
   */
  public void enqueueRequest(AppTask task)
  {
    requestQueue.submit(task);
  }
}
