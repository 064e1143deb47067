/*
 * Builds and shows modal one-button message dialogs for the app's fixed messages. Each public
 * method picks a text from Config and passes it to one of three private builders, wrapping the
 * call in a try block that drops any exception. Each builder inflates a custom layout, puts the
 * message in its text view, shows the dialog as non-cancelable and then resizes its window to
 * three quarters of the screen width. ShowAlert and ShowAlertExit share one layout and ShowAlert2
 * uses another. The confirm button either dismisses the dialog or, in ShowAlertExit, ends the
 * process.
 */
package kr.co.draralia.photostudio.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import kr.co.draralia.photostudio.R;

/**
 * 메세지 확인 클래스
 */
public class AlertConfirm {

	/**
	 * 클래스 초기화
	 */
	public AlertConfirm() {
		// All methods are static, so an instance carries no state and is never needed to show a
		// dialog.
		super();
	}

	/**
	 * 메세지 확인창
	 * 
	 * @param context
	 */
	private static void ShowAlert(final Context context, String title, String message) {
		
		//메세지 작성
		final Dialog dialog = new Dialog(context, R.style.Theme_TransparentBackground);

		// Inflating with a null root means the inflater does not apply the layout's root layout
		// params, so the size is set on the window further down instead.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View alertdialog = inflater.inflate(R.layout.alertdialog_custom_new2, null);

		// 메세지
		TextView msg = alertdialog.findViewById(R.id.contentText);
		// Only the message reaches the layout; if contentText were missing, findViewById would
		// return null and this call would throw, and the public callers' catch blocks would absorb
		// it.
		msg.setText(message);		

		// 확인버튼
		Button confirmBtn = alertdialog.findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The listener closes over the final dialog, so the button dismisses this same
				// instance.
				dialog.dismiss();
			}
		});

		dialog.setContentView(alertdialog);
		dialog.show();

		// The attributes are copied after show(), so the width change below is applied to the
		// window that is already on screen.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		// The width is three quarters of the screen in pixels using integer division: 1080 px
		// gives 1080 - 270 = 810, and 1081 px gives 1081 - 270 = 811.
		lp.width = (screenWidth - (screenWidth / 4));
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Not cancelable, so the back key and touches outside do not close it; the confirm button
		// is the only way to leave.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setAttributes(lp);
		
	}
	
	
	/**
	 * 메세지 확인창 (alertdialog_custom_new3 레이아웃)
	 * 
	 * @param context
	 */
	private static void ShowAlert2(final Context context, String title, String message) {
		
		//메세지 작성
		final Dialog dialog = new Dialog(context, R.style.Theme_TransparentBackground);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Identical to ShowAlert except for the inflated layout, alertdialog_custom_new3.
		View alertdialog = inflater.inflate(R.layout.alertdialog_custom_new3, null);

		// 메세지
		TextView msg = alertdialog.findViewById(R.id.contentText);
		msg.setText(message);		

		// 확인버튼
		Button confirmBtn = alertdialog.findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});

		dialog.setContentView(alertdialog);
		dialog.show();

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		lp.width = (screenWidth - (screenWidth / 4));
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setAttributes(lp);
		
	}

	/**
	 * 종료 메세지 확인창 (확인 시 앱 종료)
	 * 
	 * @param context
	 */
	private static void ShowAlertExit(final Context context, String title, String message) {
		
		// 메세지 작성
		final Dialog dialog = new Dialog(context, R.style.Theme_TransparentBackground);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Same layout as ShowAlert; only the button action differs.
		View alertdialog = inflater.inflate(R.layout.alertdialog_custom_new2, null);

		// 메세지
		TextView msg = alertdialog.findViewById(R.id.contentText);
		msg.setText(message);		

		// 확인버튼
		Button confirmBtn = alertdialog.findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the whole process without dismissing the dialog; combined with
				// setCancelable(false), the user cannot return to the app from this dialog.
				System.exit(0);
			}
		});
		
		dialog.setContentView(alertdialog);
		dialog.show();

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		lp.width = (screenWidth - (screenWidth / 4));
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setAttributes(lp);
		
	}

	/**
	 * 서비스 점검 메세지 확인창
	 * 
	 * @param context
	 */
	public static void ShowAlertServicePause(final Context context) {
		String title = Config.STRING_TITLE_SERVICE_CHECK;
		String message = Config.STRING_MSG_SERVICE_PAUSE;
		
		try {
			// Any exception from building or showing the dialog is caught and dropped, so the
			// caller carries on as if the message had been shown.
			ShowAlertExit(context, title, message);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 서비스 점검 메세지 확인창
	 * 
	 * @param context
	 */
	public static void ShowAlertDBCheckPause(final Context context, String msg) {
		String title = Config.STRING_TITLE_SERVICE_CHECK;
		// The caller's text is appended straight after the fixed prefix with no separator; a null
		// msg becomes the text null through string concatenation.
		String message = Config.STRING_DB_MSG_CHECK_PAUSE_1 + msg;
		
		try {
			ShowAlertExit(context, title, message);
		} catch (Exception e) {
		}
		
	}

	/**
	 * 네트워크 에러메세지 확인창
	 * 
	 * @param context
	 */
	public static void ShowAlertNetworkDisconnect(final Context context) {
		String title = "";
		String message = Config.STRING_MSG_NETWORK_DISCONNECT;
		
		try {
			// Same message as ShowAlertNetwork, but routed through ShowAlertExit, so confirming
			// ends the app.
			ShowAlertExit(context, title, message);
		} catch (Exception e) {
		}
		
		
	}	
	
	/**
	 * 네트워크 에러메세지 확인창
	 * 
	 * @param context
	 */
	public static void ShowAlertNetwork(final Context context) {
		String title = "";
		String message = Config.STRING_MSG_NETWORK_DISCONNECT;
		
		try {
			// Same message as ShowAlertNetworkDisconnect, but the button only dismisses, so the
			// app keeps running.
			ShowAlert(context, title, message);
		} catch (Exception e) {
		}
		
		
	}	

	/**
	 * id 공백 체크 메세지 확인창
	 * 
	 * @param context
	 */
	public static void ShowAlertEmptyID(final Context context) {
		String title = "";
		String message = Config.STRING_MSG_EMPTY_ID;
		
		try {
			ShowAlert(context, title, message);
		} catch (Exception e) {
		}
	
		
	}

	/**
	 * 패스워드 공백 체크 메세지 확인창
	 * 
	 * @param context
	 */
	public static void ShowAlertEmptyPW(final Context context) {
		String title = "";
		String message = Config.STRING_MSG_EMPTY_PW;
		
		try {
			ShowAlert(context, title, message);
		} catch (Exception e) {
		}
		
		
	}

	/**
	 * 계정 인증 실패 메세지 확인창
	 * 
	 * @param context
	 */
	public static void ShowAlertAuthFailed(final Context context) {
		String title = "";
		String message = Config.STRING_MSG_AUTH_FAILED_USER;
		
		try {
			ShowAlert(context, title, message);
		} catch (Exception e) {
		}
		
		
	}
	
	/**
	 * 로딩중 메세지 확인창
	 * 
	 * @param context
	 */
	public static void ShowAlertLoadingMatchResult(final Context context) {
		String title = "";
		String message = Config.STRING_MSG_LOADING_MATCH_RESULT;
		
		try {
			// A plain dismissable dialog; nothing here waits for loading or closes the dialog when
			// loading ends.
			ShowAlert(context, title, message);
		} catch (Exception e) {
		}
		
		
	}
	
	/**
	 * 개인회원 인증 실패 메세지 확인창
	 * 
	 * @param context
	 */
	public static void ShowAlertAuthPersonalFailed(final Context context) {
		String title = "";
		String message = Config.STRING_MSG_PERSONAL_AUTH_FAILED_USER;
		
		try {
			ShowAlert(context, title, message);
		} catch (Exception e) {
		}
		
		
	}
	
	/**
	 * 서비스 중지 회원 메세지 확인창
	 * 
	 * @param context
	 */
	public static void ShowAlertServiceStopFailed(final Context context) {
		String title = "";
		String message = Config.STRING_MSG_SERVICE_STOP_AUTH_FAILED_USER;
		
		try {
			// The only caller of ShowAlert2 shown here, so this is the one message displayed in
			// the alertdialog_custom_new3 layout.
			ShowAlert2(context, title, message);
		} catch (Exception e) {
		}
			
		
	}
}
