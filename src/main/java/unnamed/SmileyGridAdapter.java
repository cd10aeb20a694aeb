/*
 * A grid adapter for one page of a smiley theme: it shows count smileys starting at offset in the
 * theme's list, each as a square image view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.SmileyPickerActivity;

public class SmileyGridAdapter extends BaseAdapter {
    final SmileyPickerActivity activity;

    private SmileyTheme dataSource;

    private int offset;

    private int count;

    private int itemSize;

    public SmileyGridAdapter(SmileyPickerActivity activity,
                             SmileyTheme dataSource, int offset, int count, int itemSize) {
        super();
        this.activity = activity;
        this.dataSource = dataSource;
        this.offset = offset;
        this.count = count;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Example: with offset 20 and count 20, positions 0 to 19 read smileys 20 to 39.
        return dataSource.getSmileys().get(position + offset);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // itemSize is in dp: with itemSize 48 and density 2.0, the cell is a 96 px square with
            // 16 px padding.
            int size = (int) (itemSize * FBApplication.density);
            int padding = (int) (8f * FBApplication.density);
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(padding, padding, padding, padding);
        } else {
            // A recycled view keeps the size and padding set when it was created, and these fit
            // every cell because all cells share itemSize.
            imageView = (ImageView) convertView;
        }
        imageView.setImageBitmap(((Smiley) getItem(position)).largeIcon);
        return imageView;
    }
}
