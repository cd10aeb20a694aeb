/*
 * Represents a link attachment and opens it on the device. fromJson tries several keys in turn for
 * the target and preview URLs and unwraps the preview through extractTargetUrl, while fromCursor
 * restores a smaller set of columns. open dispatches on type: photos go to the photo viewer by
 * preview URL, anything else to an ACTION_VIEW intent. The static thumbnail and cell sizes are
 * shared by all instances and are filled by loadDimensions.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.ViewPhotoActivity;

import java.net.URL;
import java.net.URLDecoder;

public class Link {
    public static final String logTag = FBApplication.tagWithPrefix("FBLink");
    public static int newsThumbSize;
    public static int videoCellSize;

    public long createdTime;
    public String linkId;
    public String url;
    public String previewUrl;
    public String host;
    public String title;
    public String alt;
    public AttachmentType type;

    public static String extractTargetUrl(String link) {
        try {
            URL lnk = new URL(link);
            String query = lnk.getQuery();
            if (query != null) {
                int startIndex = query.indexOf("http");
                if (startIndex > 0) {
                    link = URLDecoder.decode(query.substring(startIndex), "UTF-8");
                    link = link.replace("&crop", "");
                    int endIndex = link.indexOf("&");
                    if (endIndex > 0) {
                        link = link.substring(0, endIndex);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return link;
    }

    public static Link fromJson(JsonObject object) {
        if (object == null) {
            return null;
        }

        Link result = new Link();
        result.linkId = object.optString("link_id");
        result.title = object.optString("title");
        result.alt = object.optString("alt");
        result.createdTime = 1000l * object.optLong("created_time");
        // The URL comes from the first non-empty of href, url, source_url and the nested swf
        // object's source_url; the swf branch also supplies previewUrl.
        result.url = object.optString("href");
        if (TextHelper.isEmpty(result.url)) {
            result.url = object.optString("url");
        }
        if (TextHelper.isEmpty(result.url)) {
            result.url = object.optString("source_url");
        }
        if (TextHelper.isEmpty(result.url)) {
            JsonObject swfObj = object.optObject("swf");
            if (swfObj != null) {
                result.url = swfObj.optString("source_url");
                result.previewUrl = swfObj.optString("preview_img");
            }
        }
        if (!TextHelper.isEmpty(result.url)) {
            // A malformed URL leaves host null instead of failing the whole parse.
            try {
                result.host = new URL(result.url).getHost();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        // type is assigned only inside this branch, so a link whose preview came from the swf
        // object keeps a null type.
        if (TextHelper.isEmpty(result.previewUrl)) {
            result.previewUrl = object.optString("src");
            if (TextHelper.isEmpty(result.previewUrl)) {
                result.previewUrl = object.optString("preview_img");
            }
            result.type = AttachmentType.fromName(object.optString("type"));
        }

        if (!TextHelper.isEmpty(result.previewUrl)) {
            result.previewUrl = extractTargetUrl(result.previewUrl);
        }
        return result;
    }

    public static Link fromCursor(Cursor cursor) {
        Link result = new Link();
        // Only url, host, alt, previewUrl and type are restored; createdTime, linkId and title
        // keep their defaults.
        result.url = cursor.getString(cursor.getColumnIndex("href"));
        result.host = cursor.getString(cursor.getColumnIndex("host"));
        result.alt = cursor.getString(cursor.getColumnIndex("alt"));
        result.previewUrl = cursor.getString(cursor.getColumnIndex("src"));
        result.type = AttachmentType.fromName(cursor.getString(cursor.getColumnIndex("type")));
        return result;
    }

    /**
     * Until this runs both sizes read zero; getDimension returns pixels as a float, truncated here
     * to int.
     */
    public static void loadDimensions(final Resources resources) {
        newsThumbSize = (int) resources.getDimension(R.dimen.news_link_thumb_size);
        videoCellSize = (int) resources.getDimension(R.dimen.video_grid_cell_size);
    }

    public static void openUrl(String url, Context context) {
        // Null or empty URLs are ignored, and a failure to start an activity, such as no app
        // handling the URI, is logged instead of thrown.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (Throwable t) {
                Log.e(logTag, "Failed to launch a link: " + url, t);
            }
        }
    }

    public static void open(Link link, Context context) {
        if (link.type == null) {
            Log.w(logTag, "Type of the link is undefined!");
        } else {
            // PHOTO opens previewUrl, which holds the image. VIDEO and the default branch both end
            // in openUrl, and the default falls back to previewUrl when url is empty.
            switch (link.type) {
                case PHOTO:
                    openPhoto(link.previewUrl, context);
                    break;
                case VIDEO:
                    openVideo(link.url, context);
                    break;
                default:
                    String url = TextUtils.isEmpty(link.url) ? link.previewUrl : link.url;
                    openUrl(url, context);
                    break;
            }
        }
    }

    public static void openVideo(String url, Context context) {
        openUrl(url, context);
    }

    public static void openPhoto(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = ViewPhotoActivity.createIntent(context, 0, url);
                context.startActivity(intent);
            } catch (Throwable t) {
                Log.e(logTag, "Failed to open a photo: " + url, t);
            }
        }
    }

    /**
     * Empty only when url, previewUrl and alt are all empty; StreamPost.isBlank depends on this.
     */
    public boolean isEmpty() {
        return TextHelper.isEmpty(url) && TextHelper.isEmpty(previewUrl) && TextHelper.isEmpty(alt);
    }
}
