/*
 * Base fragment for a grid of media items with progress and empty states. onCreateView inflates
 * the grid layout and calls configureGrid so the subclass can set columnWidth, then applies that
 * width. It then installs the subclass's adapter with this fragment as its callback and item-click
 * listener, and adds a scroll listener. Subclasses supply loading through reloadData and
 * loadThumbnail.
 */
package com.dormeto.atrium.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import unnamed.AttachmentCallback;
import unnamed.MediaAdapter;
import unnamed.MediaGridScrollListener;
import unnamed.User;

public abstract class AbstractMediaGridFragment extends SherlockFragment
		implements AdapterView.OnItemClickListener, AttachmentCallback {
	private final String logTag;

	public FBApplication application;
	public GridView gridView;

	public MediaAdapter adapter;
	protected ProgressBar progressBar;
	protected TextView emptyView;
	public User user;
	public boolean autoRefresh;

	/**
	 * Width passed to setColumnWidth. configureGrid must set it, because it is read right after
	 * that call.
	 */
	public int columnWidth;

	public AbstractMediaGridFragment(final String logTag) {
		// The given tag is passed through tagWithPrefix before it is stored.
		this.logTag = FBApplication.tagWithPrefix(logTag);
	}

	/**
	 * Static accessor for the private tag, for use by other classes.
	 */
	public static String getLogTag(final AbstractMediaGridFragment fragment) {
		return fragment.logTag;
	}

    protected abstract MediaAdapter createAdapter(final FBApplication application,
                                                  final Context context, final AttachmentCallback callback);

	public abstract void reloadData();

	public abstract void loadThumbnail(int position, int firstVisible);

	protected abstract void configureGrid(final Context context);

	/**
	 * false shows only the empty label; true shows only the grid.
	 */
	public void setContentVisible(final boolean visible) {
		if (visible) {
			gridView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps only the grid and the progress bar; the empty label keeps its state.
	 */
	protected void setProgressVisible(final boolean visible) {
		if (visible) {
			gridView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		application = (FBApplication) getActivity().getApplication();
		final View view = inflater.inflate(R.layout.fragment_media_grid, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		emptyView = (TextView) view.findViewById(R.id.empty);

		// Runs before gridView is assigned for this view, so configureGrid cannot use gridView for
		// the new layout.
		configureGrid(getActivity());

		gridView = (GridView) view.findViewById(R.id.grid);
		gridView.setColumnWidth(columnWidth);

		// The adapter receives this fragment as its AttachmentCallback.
		adapter = createAdapter(application, getActivity(), this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(new MediaGridScrollListener(this));

		return view;
	}

	@Override
	public void onResume() {
		// The attachment loader's queue is cleared before the fragment's own resume.
		application.getAttachmentLoader().clearQueue();
		super.onResume();
	}
}
