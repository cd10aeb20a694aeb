package com.dormeto.atrium.ui;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * An empty page, for a pager position that has no content of its own.
 */
public class StubFragment extends SherlockFragment {
}
