/*
 * Shows a smiley picker as an AlertDialog over an otherwise empty activity, with two grids
 * switched by two tab buttons. The current tab is kept in a static flag, so a later instance
 * reopens on whichever tab was last shown. Tab listeners in another package reach the private tab
 * methods and the two adapters through the public static accessors, while the grid item and
 * dismiss listeners receive the activity itself. onStop dismisses the dialog, so the dialog is
 * closed whenever the activity stops.
 */
package com.dormeto.atrium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;

import unnamed.SmileyTabClickListener;
import unnamed.TrollfaceTabClickListener;
import unnamed.SmileyItemClickListener;
import unnamed.TrollfaceItemClickListener;
import unnamed.SmileyPickerDismissListener;
import unnamed.SmileyGridAdapter;
import unnamed.SmileyThemes;
import unnamed.Analytics;

/**
 * Activity that displays a dialog with two pages, a page of smileys and a
 * page of trolls.
 */
public class SmileyPickerActivity extends Activity {

    // Static Fields

    private static boolean trollfaceSelected;

    // Intent

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, SmileyPickerActivity.class);
    }

    // Accessors used by the listeners

    public static void selectSmileyTab(SmileyPickerActivity activity) {
        activity.showSmileyTab();
    }

    public static void selectTrollfaceTab(SmileyPickerActivity activity) {
        activity.showTrollfaceTab();
    }

    public static SmileyGridAdapter getSmileyAdapter(SmileyPickerActivity activity) {
        return activity.smileyAdapter;
    }

    public static SmileyGridAdapter getTrollfaceAdapter(SmileyPickerActivity activity) {
        return activity.trollfaceAdapter;
    }

    // Fields

    private GridView smileyGrid;
    private GridView trollfaceGrid;
    private SmileyGridAdapter smileyAdapter;
    private SmileyGridAdapter trollfaceAdapter;
    private ImageButton smileyButton;
    private ImageButton trollfaceButton;
    private AlertDialog dialog;

    // Methods

    private void showSmileyTab() {
        // Each tab method sets both buttons, both grid visibilities and the static flag together,
        // keeping them consistent; GONE rather than INVISIBLE removes the hidden grid from layout.
        smileyButton.setSelected(true);
        trollfaceButton.setSelected(false);
        trollfaceGrid.setVisibility(View.GONE);
        smileyGrid.setVisibility(View.VISIBLE);
        trollfaceSelected = false;
    }

    private void showTrollfaceTab() {
        smileyButton.setSelected(false);
        trollfaceButton.setSelected(true);
        smileyGrid.setVisibility(View.GONE);
        trollfaceGrid.setVisibility(View.VISIBLE);
        trollfaceSelected = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing 0, 0 turns off the window transition; the content view is an empty View because
        // everything visible lives in the dialog.
        overridePendingTransition(0, 0);
        setContentView(new View(this));

        // Inflated with no parent because it is handed to the dialog later through setView.
        View root = LayoutInflater.from(this).inflate(R.layout.smileys, null);

        smileyGrid = (GridView)root.findViewById(R.id.smiley_grid);
        trollfaceGrid = (GridView)root.findViewById(R.id.trollface_grid);

        smileyButton = (ImageButton)root.findViewById(R.id.smiley_btn);
        smileyButton.setOnClickListener(new SmileyTabClickListener(this));

        trollfaceButton = (ImageButton)root.findViewById(R.id.trollface_btn);
        trollfaceButton.setOnClickListener(new TrollfaceTabClickListener(this));

        // Restores the tab from the previous instance; on the first launch in a process the flag
        // is false, so the smiley tab is shown.
        if (trollfaceSelected) {
            showTrollfaceTab();
        } else {
            showSmileyTab();
        }

        smileyAdapter = new SmileyGridAdapter(
                this, SmileyThemes.getDefaultTheme(),
                0,
                16,
                60);
        trollfaceAdapter = new SmileyGridAdapter(
                this, SmileyThemes.getDefaultTheme(),
                16,
                12,
                70);

        smileyGrid.setAdapter(smileyAdapter);
        smileyGrid.setOnItemClickListener(new SmileyItemClickListener(this));

        trollfaceGrid.setAdapter(trollfaceAdapter);
        trollfaceGrid.setOnItemClickListener(new TrollfaceItemClickListener(this));

        // Width always comes from the dimension resource; for example, a display 480 pixels tall
        // keeps WRAP_CONTENT, while one 800 pixels tall gets smiley_grid_height.
        int width = (int)getResources().getDimension(R.dimen.smiley_grid_width);
        // The fixed height is used only on displays taller than 480 pixels.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (getWindowManager().getDefaultDisplay().getHeight() > 480) {
            height = (int)getResources().getDimension(R.dimen.smiley_grid_height);
        }

        Analytics.logEvent("SmileySelection");

        // The window size and the dismiss listener are applied to the dialog returned by show(),
        // after it is already on screen.
        dialog = new AlertDialog.Builder(this)
            .setView(root)
            .show();

        dialog.getWindow().setLayout(width, height);
        dialog.setOnDismissListener(new SmileyPickerDismissListener(this));
    }

    /**
     * Here the foreground flag is updated before the superclass call, in both onPause and
     * onResume.
     */
    @Override
    public void onPause() {
        ((FBApplication)getApplication()).setForeground(false, this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ((FBApplication)getApplication()).setForeground(true, this);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        }
        catch(Throwable e) {
            FlurryAgent.onError("error_onStart", e.getMessage(), SmileyPickerActivity.class.getCanonicalName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        // Any throwable from dismissing, including a null dialog if onCreate never reached show(),
        // is printed rather than thrown out of onStop.
        try {
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
