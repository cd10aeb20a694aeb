/*
 * Lets the user type a status message, insert smileys and publish it with an AddPostTask.
 * onCreateView wires the smiley and post buttons to listener classes and creates a
 * ProgressDialogHelper, which onDestroyView dismisses. The static accessors let those listeners
 * and the task reach private fields and submitPost. Smiley picks come back through
 * onActivityResult and are inserted into the message field.
 */
package com.dormeto.atrium.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextHelper;
import unnamed.Smiley;
import unnamed.SmileyButtonListener;
import unnamed.PostButtonListener;
import unnamed.AddPostTask;
import unnamed.ProgressDialogHelper;

/**
 * Class responsible for creating post
 */
public class NewPostFragment extends SherlockFragment {
  private static final String tag = FBApplication.tagWithPrefix("NewPostFragment");
  private FBApplication app;
  private EditText messageInput;
  private Button postButton;
  private AddPostTask publishTask;
  private List attachments;
  private GridLayout imageGrid;
  private ProgressDialogHelper helper;

  public static GridLayout getImageGrid(NewPostFragment fragment) {
    return fragment.imageGrid;
  }

  public static FBApplication getApp(NewPostFragment fragment) {
    return fragment.app;
  }

  /**
   * Lets outside classes enable or disable the message field and post button together.
   */
  public static void setFragmentInputEnabled(NewPostFragment fragment, boolean enabled) {
    fragment.setInputEnabled(enabled);
  }

  public static ProgressDialogHelper getHelper(NewPostFragment fragment) {
    return fragment.helper;
  }

  public static EditText getMessageInput(NewPostFragment fragment) {
    return fragment.messageInput;
  }

  public static void submit(NewPostFragment fragment) {
    fragment.submitPost();
  }

  private String getMessageText() {
    // The text is trimmed, so a message of only spaces counts as empty.
    return messageInput.getText().toString().trim();
  }

  private void setInputEnabled(boolean enabled) {
    messageInput.setEnabled(enabled);
    postButton.setEnabled(enabled);
  }

  private void submitPost() {
    // Empty messages are dropped without a task; the text is read again for the task after this
    // check.
    if (!TextHelper.isEmpty(getMessageText())) {
      publishTask = new AddPostTask(this, getMessageText());
      publishTask.execute((Void) null, null);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 10 with result code 1 inserts the returned smileyCode into the message
    // field; cancelled and other results are ignored.
    if (resultCode != Activity.RESULT_CANCELED) {
      if (requestCode == 10) {
        if (resultCode == 1) {
          String smileyCode = data.getStringExtra("smileyCode");
          Smiley.insertSmiley(messageInput, smileyCode);
        }
      }
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The host's application must be an FBApplication, or this cast throws ClassCastException.
    app = (FBApplication) getActivity().getApplication();
    View result = inflater.inflate(R.layout.fragment_update_status, container, false);
    messageInput = (EditText) result.findViewById(R.id.message);
    ImageButton smileyButton = (ImageButton) result.findViewById(R.id.smiley);
    smileyButton.setOnClickListener(new SmileyButtonListener(this));
    postButton = (Button) result.findViewById(R.id.postBtn);
    postButton.setOnClickListener(new PostButtonListener(this));
    // attachments starts empty each time the view is created.
    attachments = new ArrayList();
    helper = new ProgressDialogHelper(getActivity());
    return result;
  }

  @Override
  public void onDestroyView() {
    // Closes any open progress dialog before the view is torn down.
    helper.dismiss();
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }
}
