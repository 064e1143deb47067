/*
 * Reject-reason dialog whose close button asks the PhotoHistoryAdapter to hide it. init must run
 * before setTextRejectComment, because the comment view is looked up there and is null until then.
 */
package kr.co.draralia.photostudio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.adapter.PhotoHistoryAdapter;

/**
 * 사진 수정 불가 사유 팝업
 */
public class ModifyRejectDialog extends Dialog {

	private TextView mTextRejectComment;

	public ModifyRejectDialog(Activity activity, int theme) {
		super(activity, theme);
		// Records the activity as owner so getOwnerActivity returns it.
		setOwnerActivity(activity);
	}

	public void init(final PhotoHistoryAdapter adapter) {
		setContentView(R.layout.dialog_modify_reject);
		// Back or an outside touch closes the dialog directly, without calling the adapter's
		// hideModifyRejectDialog.
		setCancelable(true);
		mTextRejectComment = findViewById(R.id.txtRejectComment);
		findViewById(R.id.btnRejectClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.hideModifyRejectDialog();
			}
		});
	}

	public void setTextRejectComment(String text) {
		mTextRejectComment.setText(text);
	}
}
