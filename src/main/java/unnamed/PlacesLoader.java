/*
 * Worker that searches for places around the given coordinate, passing 1000 as the search
 * argument, and sends the list to a PlacesModel as a SET_PLACES event. The sink is told when the
 * update starts and when it stops, and any failure goes to notifyError instead of being thrown.
 */
package unnamed;

import android.util.Log;

import com.dormeto.atrium.FBApplication;

import java.util.List;

public class PlacesLoader extends FbWorker {
    private PlacesModel sink;
    private double latitude;
    private double longitude;

    public PlacesLoader(double latitude, double longitude, PlacesModel sink, FBApplication application) {
        super("FBPlacesLoader", application);
        this.latitude = latitude;
        this.longitude = longitude;
        this.sink = sink;
    }

    @Override
    protected void doWork() {
        sink.notifyUpdateStarted();
        Log.d(logTag, "Current location: " + latitude + " : " + longitude);
        try {
            List places = application.searchPlaces(latitude, longitude, 1000);
            // A null result sends no event and no error, so the sink only sees the start and stop
            // notices.
            if (places != null) {
                sink.enqueueUpdate(new PlaceEvent(PlaceEventType.SET_PLACES, places));
            }
        } catch (Throwable e) {
            sink.notifyError();
        } finally {
            sink.notifyUpdateStopped();
        }
    }
}
