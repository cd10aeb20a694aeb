/*
 * Holds one comment's id, text and timestamp together with the views of its list row and a
 * selection flag. The constructor sets only the data fields, so the view fields stay null until
 * assigned.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommentViewHolder {
    public long id;
    public long timestamp;
    public String text;
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeView;
    public ImageView imageView;
    public ImageView thumbView;
    public View view;
    public boolean selected;
    
    public CommentViewHolder(long id, String text, long timestamp) {
        this.id = id;
        this.text = text;
        this.timestamp = timestamp;
    }
}
