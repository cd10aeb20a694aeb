package com.dormeto.atrium.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import unnamed.PostStatusClickListener;
import unnamed.ProgressDialogHelper;
import unnamed.Smiley;
import unnamed.SmileyPickerClickListener;
import unnamed.TextHelper;
import unnamed.UpdateStatusTask;

/**
 * Status update screen: a message with smileys, posted alone or with a shared link or post.
 */
public class UpdateStatusFragment extends SherlockFragment {
  private FBApplication app;
  private EditText messageInput;
  private Button postButton;
  private UpdateStatusTask task;
  private ProgressDialogHelper progressDialog;
  private String link;

  public static FBApplication getOperations(UpdateStatusFragment fragment) {
    return fragment.app;
  }

  /**
   * false while a post is being sent: the input and the post button are disabled.
   */
  public static void setPosting(UpdateStatusFragment fragment, boolean enabled) {
    fragment.messageInput.setEnabled(enabled);
    fragment.postButton.setEnabled(enabled);
  }

  public static ProgressDialogHelper getProgressDialog(UpdateStatusFragment fragment) {
    return fragment.progressDialog;
  }

  public static EditText getMessageInput(UpdateStatusFragment fragment) {
    return fragment.messageInput;
  }

  public static void setTask(UpdateStatusFragment fragment, UpdateStatusTask task) {
    fragment.task = task;
  }

  /**
   * Posts the trimmed message with the link, if any. Nothing is posted with neither.
   */
  public static void postStatus(UpdateStatusFragment fragment) {
    String message = fragment.messageInput.getText().toString().trim();
    if (!TextHelper.isEmpty(message) || !TextHelper.isEmpty(fragment.link)) {
      fragment.task = new UpdateStatusTask(fragment, message, fragment.link);
      fragment.task.execute((Void) null);
    }
  }

  public void setLink(String link) {
    this.link = link;
  }

  /**
   * A post is shared as a link to its page. Its id is "ownerId_storyId".
   */
  public void setPostId(String postId) {
    int split = postId.indexOf('_');
    link = split < 0 ? "http://www.facebook.com/" + postId
        : "http://www.facebook.com/" + postId.substring(0, split) + "/posts/" + postId.substring(split + 1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The smiley picker answers request 10 with result 1 and the smiley code.
    if (resultCode != Activity.RESULT_CANCELED && requestCode == 10 && resultCode == 1) {
      Smiley.insertSmiley(messageInput, data.getStringExtra("smileyCode"));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    app = (FBApplication) getActivity().getApplication();
    View result = inflater.inflate(R.layout.fragment_update_status, container, false);
    messageInput = (EditText) result.findViewById(R.id.message);
    result.findViewById(R.id.smiley).setOnClickListener(new SmileyPickerClickListener(this));
    postButton = (Button) result.findViewById(R.id.postBtn);
    postButton.setOnClickListener(new PostStatusClickListener(this));
    progressDialog = new ProgressDialogHelper(getActivity());
    return result;
  }

  @Override
  public void onDestroyView() {
    progressDialog.dismiss();
    super.onDestroyView();
  }
}
