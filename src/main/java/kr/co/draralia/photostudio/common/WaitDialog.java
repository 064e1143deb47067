/*
 * Keeps one shared progress-spinner dialog for the whole process: getInstance builds it on first
 * use with the context given then, and later contexts are ignored until hide clears the instance.
 * show displays it and drops any exception from showing, and hide dismisses and clears it, so each
 * show after a hide builds a new dialog.
 */
package kr.co.draralia.photostudio.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import kr.co.draralia.photostudio.R;

public class WaitDialog extends Dialog {
	private static WaitDialog _instance = null;
	private WaitDialog(Context context) {
		super(context,R.style.CuttomWaitDialog);
	}

	/**
	 * Unsynchronized check-then-create, so callers are expected to stay on one thread.
	 */
	public static WaitDialog getInstance(Context context) {
        if (_instance == null) {
        	_instance = new WaitDialog(context);
        	_instance.addContentView(new ProgressBar(context),
        			  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        	_instance.setTitle("");
        }
        return _instance;
	}

    private static void clean() {
            _instance = null;
    }
    private static boolean isnull() {
            return _instance == null;
    }
	/**
	 * If showing throws, the exception is swallowed and the instance stays kept but unseen until
	 * hide.
	 */
	public static void show(Context context, DialogInterface.OnCancelListener cancelListener) {
		try {
			getInstance(context).show();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Does nothing when no instance exists; otherwise dismisses it and drops it, even when dismiss
	 * fails, so the next show uses the new context.
	 */
	public static void hide(Context context) {
		if (isnull() == false) {
			try {
				getInstance(context).dismiss();
				clean();
			}
			catch (Exception e) {
				clean();
			}
		}
	}
}
