/*
 * Shows nearby places for a check-in and tracks the device location that drives them. onCreateView
 * registers with the places model and builds the adapter, the location manager and the progress
 * helper. onActivityCreated binds the list and subscribes to location updates, and onStart seeds
 * the position from the best last known fix. Each new position is pushed to the application and
 * shown in a toast, while model callbacks are posted to the UI thread as runnables. The model
 * listener is removed in onDestroyView and location updates in onDestroy.
 */
package com.dormeto.atrium.ui;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import java.util.List;

import unnamed.AppTask;
import unnamed.CheckinItemClickListener;
import unnamed.CheckinLoadRunnable;
import unnamed.CheckinRowUpdateRunnable;
import unnamed.CheckinUpdateRunnable;
import unnamed.GpsDisabledDialogRunnable;
import unnamed.LoadPlacesErrorRunnable;
import unnamed.Place;
import unnamed.PlaceAdapter;
import unnamed.ProgressDialogHelper;
import unnamed.SessionListener;
import unnamed.TaskCallback;
import unnamed.ToastHelper;
import unnamed.User;

public class CheckinFragment extends AbstractListFragment implements LocationListener, SessionListener, TaskCallback {

    private static final String TAG = FBApplication.tagWithPrefix("CheckinFragment");

    private PlaceAdapter placesAdapter;

    private LocationManager locationManager;

    /**
     * Last position passed on to the application; later positions are compared with it by latitude
     * and longitude to skip repeats.
     */
    private Location lastLocation;

    private ProgressDialogHelper progressDialog;

    /**
     * Place rows carry no user avatars, so both row hooks do nothing.
     */
    @Override
    public void requestItemAvatar(Object itemData) {
    }

    @Override
    public boolean refreshUserRow(Object itemData, int position, int visibleItems, User user) {
        return false;
    }

    public static PlaceAdapter getPlacesAdapter(CheckinFragment frag) {
        return frag.placesAdapter;
    }

    public static Location getLastLocation(CheckinFragment frag) {
        return frag.lastLocation;
    }

    public static ProgressDialogHelper getProgressDialog(CheckinFragment frag) {
        return frag.progressDialog;
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        emptyView.setText(R.string.places_list_empty);

        setListAdapter(placesAdapter);
        setListShown(placesAdapter.getCount() > 0);

        getListView().setDividerHeight((int) (8 * FBApplication.density));
        getListView().setOnItemClickListener(new CheckinItemClickListener(this));

        String provider;

        // GPS is used whenever it is enabled. Otherwise the best enabled provider for coarse
        // accuracy is picked, and that can be null when none is enabled.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Define the criteria how to select the location provider
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            // Get the name of the best provider
            provider = locationManager.getBestProvider(criteria, true);
        } else {
            provider = LocationManager.GPS_PROVIDER;
        }
        // With no usable provider no updates are requested, and the fix found by
        // requestBestLocation in onStart is all there is.
        if (provider != null) {
            // Asks for updates at most every 10000 ms (10 s) with no minimum distance between
            // them.
            locationManager.requestLocationUpdates(provider, 10000, 0, this);
        }
    }

    /**
     * Acts only on the first fix or on one whose latitude or longitude differs exactly. A repeat
     * of the same coordinates is ignored, even with another accuracy or time.
     */
    private void updateLocation(Location location) {
        if (lastLocation == null
                || lastLocation.getLatitude() != location.getLatitude()
                || lastLocation.getLongitude() != location.getLongitude()) {
            lastLocation = location;
            application.updateLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
            ToastHelper.show(getActivity(), location.getLatitude() + " : " + location.getLongitude());
        }
    }

    /**
     * Scans every provider's last known fix without turning any provider on. Among fixes with a
     * positive time it keeps the one with the smallest accuracy radius, so fixes of 50 m and 20 m
     * leave the 20 m one. With no fix at all, the GPS-disabled dialog and the empty view are
     * shown.
     */
    public void requestBestLocation() {
        Location bestLoc = null;
        List<String> providers = locationManager.getAllProviders();
        // Starts at the largest float so any real accuracy beats it.
        float bestAccuracy = Float.MAX_VALUE; // meters
        long latest = 0L;

        for (String provider : providers) {
            Location loc = locationManager.getLastKnownLocation(provider);

        /*
        Keep the most accurate last known location of all providers.
        The accuracy is provided in meters.
         */
            if (loc != null) {
                float accuracy = loc.getAccuracy();
                long UTC_time = loc.getTime();
                if (UTC_time > 0L && accuracy < bestAccuracy) {
                    bestLoc = loc;
                    bestAccuracy = accuracy;
                    latest = UTC_time;
                } else if (UTC_time < 0L
                        && bestAccuracy == Float.MAX_VALUE
                        && UTC_time > latest) {
                    bestLoc = loc;
                    latest = UTC_time;
                }
            }
        }

        if (bestLoc != null) {
            updateLocation(bestLoc);
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    /**
     * Losing the provider is handled like a load error, through reset.
     */
    @Override
    public void onProviderDisabled(String provider) {
        reset();
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        application.getPlacesModel().addListener(this);
        placesAdapter = new PlaceAdapter(getActivity(), application.getPlacesModel(), application, this);
        locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        progressDialog = new ProgressDialogHelper(getActivity());
        return view;
    }

    @Override
    public void onHide() {
    }

    /**
     * Model callbacks are posted through runOnUi, each as its own runnable.
     */
    @Override
    public void onQueuedUpdate() {
        runOnUi(new CheckinLoadRunnable(this));
    }

    @Override
    public void onDataChanged() {
        runOnUi(new CheckinUpdateRunnable(this));
    }

    @Override
    public void reset() {
        runOnUi(new LoadPlacesErrorRunnable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Paired with addListener in onCreateView.
        application.getPlacesModel().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Location updates registered in onActivityCreated are removed only here, so they outlive the
     * view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
    }

    @Override
    public void onShow() {
    }

    /**
     * Runs on every start, so each return to the screen reseeds the position from cached fixes.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestBestLocation();
    }

    /**
     * The task payload must be a Place. Its row is updated on the UI thread and the list is marked
     * shown.
     */
    @Override
    public void onTaskSucceeded(AppTask task) {
        Place place = (Place) task.payload;
        runOnUi(new CheckinRowUpdateRunnable(this, place));
        setListShown(true);
    }

    /**
     * Failures leave the list in its current state.
     */
    @Override
    public void onTaskFailed(AppTask task, Throwable t) {

    }

    /**
     * Called when no provider has a last known location.
     */
    public void showEmptyState() {
        runOnUi(new GpsDisabledDialogRunnable(this));
        setEmptyVisible(true);
    }
}
