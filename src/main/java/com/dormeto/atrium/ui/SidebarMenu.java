/*
 * Builds a side navigation panel: a title area with the user's avatar and name above a fixed set
 * of menu items. Each click is first reported to the optional SidebarListener and then handled
 * here by starting an activity, toggling silent mode, sending feedback or confirming logout.
 * Touches are also passed to a GestureDetector with a swipe listener. The constructors need an
 * Activity context, because the application object is read from it.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormeto.atrium.CheckinActivity;
import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.SettingsActivity;
import com.dormeto.atrium.UpdateStatusActivity;
import com.dormeto.atrium.UploadMediaActivity;

import unnamed.SidebarListener;
import unnamed.CancelListener;
import unnamed.FeedbackHelper;
import unnamed.OpenProfileListener;
import unnamed.SidebarDialogListener;
import unnamed.SidebarSwipeListener;
import unnamed.SidebarTouchListener;
import unnamed.User;

public class SidebarMenu extends LinearLayout implements View.OnClickListener {
	private static final String logTag = FBApplication
			.tagWithPrefix("SidebarMenu");
	private FBApplication app;

	private View title;
	private ImageView avatar;
	private TextView userName;
	/**
	 * This item's icon and label reflect the sound settings; addItem sets it.
	 */
	private SidebarMenuItemView soundItem;

	private SidebarListener listener;
	private GestureDetector gestureDetector;

	public SidebarMenu(final Context context) {
		super(context);
		initViews(context);
	}

	public SidebarMenu(final Context context, final AttributeSet a) {
		super(context, a);
		initViews(context);
	}

	public static SidebarListener getListener(final SidebarMenu menu) {
		return menu.listener;
	}

	/**
	 * Looks up an item already inflated from view_sidebar_menu, so itemId must exist in that
	 * layout. The sound item is remembered and relabelled at once from the session store.
	 */
	private void addItem(final int itemId, final Integer icon, final int text) {
		final SidebarMenuItemView item = (SidebarMenuItemView) findViewById(itemId);
		// The Integer icon is unboxed to int here, so a null icon would throw.
		item.setAttributes(icon, text);
		item.setOnClickListener(this);

		if (itemId == R.id.sidebar_menu_sound) {
			soundItem = item;
			updateSoundItem();
		}
	}

	private void initViews(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_sidebar_menu, this,
				true);

		/* Initialize basic context.*/

		this.app = (FBApplication) ((Activity) context)
				.getApplication();

		/* Title views*/

		this.title = findViewById(R.id.title);
		this.avatar = (ImageView) findViewById(R.id.user_avatar);
		this.userName = (TextView) findViewById(R.id.user_name);

		this.title.setOnClickListener(new OpenProfileListener(this, context));

		this.addItem(R.id.sidebar_menu_update_status, Integer
				.valueOf(R.drawable.ic_menu_edit), R.string.update_status);
		this.addItem(R.id.sidebar_menu_upload_photo, Integer
				.valueOf(R.drawable.ic_menu_camera), R.string.add_media);
		this.addItem(R.id.sidebar_menu_add_checkin, Integer
				.valueOf(R.drawable.ic_menu_myplaces), R.string.add_checkin);
		// The label passed here is overwritten at once by updateSoundItem inside addItem.
		this.addItem(R.id.sidebar_menu_sound, Integer
				.valueOf(R.drawable.ic_lock_ringer_off), R.string.sound_enabled);
		this.addItem(R.id.sidebar_menu_settings, Integer
				.valueOf(R.drawable.ic_menu_preferences), R.string.settings);
		this.addItem(R.id.sidebar_menu_feedback, Integer
				.valueOf(R.drawable.ic_menu_start_conversation),
				R.string.feedback);
		this.addItem(R.id.sidebar_menu_logout, Integer
				.valueOf(R.drawable.ic_menu_back), R.string.logout);
		this.gestureDetector = new GestureDetector(context,
				new SidebarSwipeListener(this));
		this.setOnTouchListener(new SidebarTouchListener(this));
	}

	public static View getTitleView(final SidebarMenu menu) {
		return menu.title;
	}

	public static String getLogTag() {
		return logTag;
	}

	public static FBApplication getApp(final SidebarMenu menu) {
		return menu.app;
	}

	/**
	 * The dialog can be dismissed with back; yes goes to SidebarDialogListener and no to
	 * CancelListener.
	 */
	private void confirmLogout() {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;

		builder = new AlertDialog.Builder(this.getContext());
		builder.setCancelable(true);
		builder.setTitle(R.string.logout_confirmation);
		builder.setPositiveButton(R.string.yes, new SidebarDialogListener(this));
		builder.setNegativeButton(R.string.no, new CancelListener(this));

		alertDialog = builder.create();
		alertDialog.show();
	}

	public static GestureDetector getGestureDetector(final SidebarMenu menu) {
		return menu.gestureDetector;
	}

	/**
	 * Silent mode takes priority. Otherwise, sound plus vibration and sound alone get their own
	 * labels, and every other case, including both off, shows the vibration label.
	 */
	public void updateSoundItem() {
		if (this.app.getSessionStore()
				.isSilentMode()) {
			soundItem.setAttributes(
					R.drawable.ic_lock_ringer_off, R.string.sound_vibration_disabled);
		} else {
			final boolean sound = this.app.getSessionStore()
					.isSound();
			final boolean vibrate = this.app.getSessionStore()
					.isVibration();

			if (sound && vibrate) {
				soundItem.setAttributes(
						R.drawable.ic_lock_ringer_on, R.string.sound_vibration_enabled);
			} else if (sound) {
				soundItem.setAttributes(
						R.drawable.ic_lock_ringer_on, R.string.sound_enabled);
			} else {
				soundItem.setAttributes(
						R.drawable.ic_lock_ringer_on, R.string.vibration_enabled);
			}
		}
	}

	@Override
	public void onClick(final View attachedView) {
		// A failing listener is logged and ignored, so the built-in action below still runs.
		if (this.listener != null) {
			try {
				this.listener.onSidebarItemClicked(attachedView.getId());
			} catch (Throwable t) {
				Log
						.e(SidebarMenu.logTag,
								"Failed to notify listener about item click!",
								t);
			}
		}

		switch (attachedView.getId()) {
		case R.id.sidebar_menu_update_status:
			this.getContext().startActivity(
					UpdateStatusActivity.createIntent(this.getContext(), null,
							null));
			break;
		case R.id.sidebar_menu_upload_photo:
			this.getContext().startActivity(
					UploadMediaActivity.createIntent(this.getContext()));
			break;
		case R.id.sidebar_menu_add_checkin:
			this.getContext().startActivity(
					CheckinActivity.createIntent(this.getContext()));
			break;
		// The item is relabelled after the toggle so it stays in step with the session store.
		case R.id.sidebar_menu_sound:
			this.app.getSessionStore()
					.toggleSilentMode();
			updateSoundItem();
			break;
		case R.id.sidebar_menu_feedback:
			FeedbackHelper.sendFeedbackEmail(this.getContext());
			break;
		case R.id.sidebar_menu_settings:
			this.getContext().startActivity(
					SettingsActivity.createIntent(this.getContext()));
			break;
		case R.id.sidebar_menu_logout:
			this.confirmLogout();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The gesture detector sees every event, while normal view handling still decides the
		// return value.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void setListener(final SidebarListener l) {
		this.listener = l;
	}

	/**
	 * A null user hides the whole title. Without loaded avatars, the cache's large placeholder is
	 * shown.
	 */
	public void setUser(final User user) {
		if (user == null) {
			title.setVisibility(View.GONE);
		} else {
			this.title.setVisibility(View.VISIBLE);

			userName.setText(user.displayName);
			if (user.avatars != null) {
				this.avatar.setImageBitmap(user.avatars.large);
			} else {
				this.avatar.setImageBitmap(this.app
						.getAvatarCache().getSizeConfig().large);
			}
		}
	}
}
