/*
 * Base list screen that switches among a progress bar, an empty label and the list, and updates
 * rows as avatars arrive. onCreateView inflates the shared list layout and takes the application.
 * onActivityCreated then wires a scroll listener and registers with the avatar cache, and
 * onDestroyView unregisters. Subclasses supply how a row's avatar is requested and how a row is
 * refreshed.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import unnamed.AvatarListener;
import unnamed.ItemVisitTask;
import unnamed.ListScrollListener;
import unnamed.User;
import unnamed.WindowWidthHelper;

public abstract class AbstractListFragment extends SherlockListFragment
		implements AvatarListener {

	public FBApplication application;
	protected ProgressBar progressBar;
	protected TextView emptyView;
	protected LinearLayout footerView;

	public abstract void requestItemAvatar(final Object item);

	/**
	 * Drops the action when the fragment has no activity, e.g. after it is detached.
	 */
	protected void runOnUi(final Runnable action) {
		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(action);
		}
	}

	@Override
	public void onAvatarLoaded(final User user) {
		// Each loaded avatar is handed to the UI thread as an ItemVisitTask for this fragment.
		getActivity().runOnUiThread(new ItemVisitTask(this, user));
	}

	/**
	 * setProgressVisible and setEmptyVisible call each other only when showing, and only with
	 * false, so the chain stops after one hop. For example, setProgressVisible(true) hides the
	 * list and calls setEmptyVisible(false), which only hides the label.
	 */
	protected void setProgressVisible(final boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			getListView().setVisibility(View.GONE);
			setEmptyVisible(false);
		}
	}

	public abstract boolean refreshUserRow(final Object item,
	                                       final int position, final int firstVisible, final User user);

	public void setEmptyVisible(final boolean visible) {
		emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			setProgressVisible(false);
			getListView().setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getListView needs the fragment's view, which exists by this callback.
		getListView().setOnScrollListener(new ListScrollListener(this));
		getListView().setDivider(null);
		application.getAvatarCache().addListener(this);
		WindowWidthHelper.centerWithMaxWidth(getActivity(), getListView());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         final Bundle savedInstanceState) {
		// application is assigned here, before onActivityCreated and onDestroyView use it.
		application = (FBApplication) getActivity().getApplication();
		final View view = inflater.inflate(R.layout.list, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		emptyView = (TextView) view.findViewById(R.id.empty);
		footerView = (LinearLayout) view.findViewById(R.id.footer);

		return view;
	}

	@Override
	public void onDestroyView() {
		application.getAvatarCache().removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void setListShown(final boolean show) {
		if (show) {
			setProgressVisible(false);
			// An adapter with a count of zero shows the empty label. A null adapter falls to the
			// else branch and shows the list.
			if (getListAdapter() != null && getListAdapter().getCount() <= 0) {
				setEmptyVisible(true);
				getListView().setVisibility(View.GONE);
			} else {
				setEmptyVisible(false);
				getListView().setVisibility(View.VISIBLE);
			}
		} else {
			setProgressVisible(true);
			setEmptyVisible(false);
			getListView().setVisibility(View.GONE);
		}
	}
}
