/*
 * Builds a custom two-button dialog from an inflated layout and relays button presses and
 * cancellation to registered listeners. Callers set the title, message and cancelable flag, then
 * call create, which reads those fields once, builds a new Dialog and wires both buttons and the
 * cancel callback to the relay methods. show, hide and dismiss only work after create, since until
 * then the dialog field is null. Each relay passes the tag given to create plus the string from
 * setUserParam to every listener.
 */
package kr.co.draralia.photostudio.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.draralia.photostudio.R;

public class TwoButtonAlertDialog
{
	/**
	 * Read each time a callback fires, not at create, so setUserParam can change what listeners
	 * receive while the dialog is showing.
	 */
	String mparams = "";
	
	
	
	/**
	 * The cancel callback comes only from the dialog's cancel listener; a button press ends in
	 * dismiss, which does not cancel, so it never triggers this callback.
	 */
	public interface TwoButtonDialogListener { 
		void OnTwoButtonDialogLeft(String tag, String sparams);
		void OnTwoButtonDialogRight(String tag, String sparams);
		void OnTwoButtonDialogonCancel(String tag,String sparams);
	}

	/**
	 * Every method touching this list locks on it, so registering and relaying from different
	 * threads do not interleave; a listener must not add or remove listeners inside a callback,
	 * because the relay is iterating this same list then.
	 */
	private final List<TwoButtonDialogListener> mlisteners = new ArrayList<TwoButtonDialogListener>();

	public final void addListener( TwoButtonDialogListener listener )
	{
		synchronized( mlisteners )
		{
			mlisteners.add( listener );
		}
	}

	public final void removeListener( TwoButtonDialogListener listener )
	{
		synchronized( mlisteners )
		{
			mlisteners.remove( listener );
		}
	}

	public void OnTwoButtonDialogLeft(String tag)
	{
		synchronized( mlisteners )
		{
			for ( TwoButtonDialogListener listener : mlisteners )
			{
				listener.OnTwoButtonDialogLeft(tag , mparams);
			}
			// Runs after every listener has been called and still inside the lock, so listeners
			// run before the dialog closes.
			dialog.dismiss();
		}
	}
	
	public void OnTwoButtonDialogRight(String tag)
	{
		synchronized( mlisteners )
		{
			for ( TwoButtonDialogListener listener : mlisteners )
			{
				listener.OnTwoButtonDialogRight(tag , mparams);
			}
			dialog.dismiss();
		}
	}
	
	/**
	 * Unlike the button relays this does not dismiss, because it is reached from the dialog's own
	 * cancel, which already closes it.
	 */
	public void OnTwoButtonDialogonCancel(String tag)
	{
		synchronized( mlisteners )
		{
			for ( TwoButtonDialogListener listener : mlisteners )
			{
				listener.OnTwoButtonDialogonCancel(tag , mparams);
			}
		}
	}
	
	public void setUserParam( String sParam )
	{
		mparams = sParam;
	}
	
	
	
	private Dialog dialog;
	String title = "";
	String msg = "";
	Context mcontext;
	String mtag;
	
	/**
	 * Defaults to false, so unless setCancelable(true) is called before create, back presses do
	 * not cancel the dialog.
	 */
	boolean cancelable;
	
	public TwoButtonAlertDialog(Context context)
	{
		this.mcontext = context;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setMessage(String msg)
	{
		this.msg = msg;
	}
	
	public void setCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}
	
	
	public void show()
	{
		dialog.show();
	}
	
	public void hide()
	{
		dialog.hide();
	}
	
	public void dismiss()
	{
		dialog.dismiss();
	}
	
	
	/**
	 * Returns this so create(...).show() can chain. Each call builds a fresh Dialog and replaces
	 * the field, so show, hide and dismiss afterwards act only on the newest one; mtag is read at
	 * click time, so an earlier dialog's buttons would report the newest tag.
	 */
	public TwoButtonAlertDialog create(String leftBtntext , String rightBtntext, String tag)
	{
		mtag = tag;
		LayoutInflater inflate = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     View layout = inflate.inflate(R.layout.alertdialog_custom_new, null);
	     TextView titles = layout.findViewById(R.id.title);
	     titles.setText(title);
	     TextView text = layout.findViewById(R.id.contentText);
	     text.setText(msg);
    	
        Button leftBtn = layout.findViewById(R.id.leftBtn);
        leftBtn.setText(leftBtntext);
        
        leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnTwoButtonDialogLeft(mtag);
			}
		});
        
        Button rightBtn = layout.findViewById(R.id.rightBtn);
        rightBtn.setText(rightBtntext);
        rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnTwoButtonDialogRight(mtag);
			}
		});
        
        
        dialog = new Dialog(mcontext , R.style.Theme_TransparentBackground);
        dialog.setContentView(layout);
        
        // dialog takes three quarters of the screen width
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the window's current attributes keeps all its other settings while only width
        // and height are replaced.
        params.copyFrom(dialog.getWindow().getAttributes());
        DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();
        int capWidth = dm.widthPixels;
        // Integer division: on a 1080-pixel-wide screen capWidthDiff is 270 and the dialog is 810
        // pixels wide; a width of 1081 still gives 270 and so 811.
        int capWidthDiff = (capWidth / 4);
        params.width =  capWidth - capWidthDiff;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				OnTwoButtonDialogonCancel(mtag);
			}
		});
        Window window = dialog.getWindow();
        window.setAttributes(params);
        
		return this;
	}
}
