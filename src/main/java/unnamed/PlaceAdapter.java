/*
 * Adapts a PlacesModel to list rows showing name, an optional description, a distance or category
 * line and an icon. Count and items come straight from the model, with positions used as ids. Each
 * row keeps a PlaceViewHolder in its view tag, so recycled rows skip the findViewById lookups. A
 * place without a picture shows the placeholder bitmap, and a PlaceAvatarLoadTask is queued
 * through the app with the loader callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

public class PlaceAdapter extends ItemAdapter {

    private final PlacesModel placeList;
    private FBApplication app;
    private TaskCallback loader;


    private Bitmap placeholder;


    public PlaceAdapter( Context context, PlacesModel placeList, FBApplication app, TaskCallback loader ) {
        super( context, null, null );
        this.placeList = placeList;
        this.app = app;
        this.loader = loader;

        // The cast requires the place drawable to be a BitmapDrawable; its bitmap is reused for
        // every row whose place has no picture.
        placeholder = (( BitmapDrawable ) context.getResources().getDrawable( R.drawable.place )).getBitmap();
    }


    @Override
    public int getCount() {
        return placeList.getCount();
    }


    @Override
    public Object getItem( int adapterPosition ) {
        return placeList.getPlaceAt( adapterPosition );
    }


    @Override
    public long getItemId( int adapterPosition ) {
        return adapterPosition;
    }


    @Override
    public View getView( int adapterPosition, View convertView, ViewGroup parent ) {
        PlaceViewHolder viewHolder;
        Place place = ( Place ) getItem( adapterPosition );

        if ( convertView == null ) {
            viewHolder = new PlaceViewHolder();

            convertView = inflater.inflate( R.layout.list_places_item, parent, false );

            viewHolder.icon = ( ImageView ) convertView.findViewById( R.id.icon );
            viewHolder.nameView = ( TextView ) convertView.findViewById( R.id.name );
            viewHolder.descriptionView = ( TextView ) convertView.findViewById( R.id.description );
            viewHolder.distanceView = ( TextView ) convertView.findViewById( R.id.distance );

            convertView.setTag( viewHolder );
        } else {
            viewHolder = ( PlaceViewHolder ) convertView.getTag();
        }

        viewHolder.nameView.setText( place.name );

        if ( !TextHelper.isEmpty( place.description ) ) {
            viewHolder.descriptionView.setVisibility( View.VISIBLE );
            viewHolder.descriptionView.setText( place.description );

        } else {
            viewHolder.descriptionView.setVisibility( View.GONE );
        }

        // An empty category is replaced by the formatted score and written back into the Place, so
        // later binds of that place show the same text without formatting it again.
        if ( TextHelper.isEmpty( place.category ) ) {

            place.category = DistanceHelper.formatDistance( place.score );
        }

        viewHolder.distanceView.setText( place.category );

        // A load task is queued on every bind of a place that still has no picture, so scrolling
        // the same row back into view can queue it again.
        if ( place.picture == null ) {
            viewHolder.icon.setImageBitmap( placeholder );

            app.enqueueRequest( new PlaceAvatarLoadTask( place, loader, app ) );

        } else {
            viewHolder.icon.setImageBitmap( place.picture );
        }

        return convertView;
    }
}
