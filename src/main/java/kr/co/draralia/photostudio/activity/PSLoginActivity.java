/*
 * Handles sign-in and sign-out for the app's account, backed by a login controller and model plus
 * saved preferences. init wires the views, restores the saved ID, password and auto-login state
 * from AlbaSharedPref, and registers this activity as the model's listener. The login button
 * either signs out at once when a session already exists, or validates input and starts an
 * asynchronous login. The result arrives later in onLoginCompleted or onLoginFailed, which hide
 * the wait dialog and either store the credentials and open the photo history screen, or clear the
 * stored password and key and explain the failure.
 */
package kr.co.draralia.photostudio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.common.AlbaToast;
import kr.co.draralia.photostudio.common.AlertConfirm;
import kr.co.draralia.photostudio.common.GoogleAnalyticsV4;
import kr.co.draralia.photostudio.common.WaitDialog;
import kr.co.draralia.photostudio.network.login.UserController;
import kr.co.draralia.photostudio.network.login.UserModel;
import kr.co.draralia.photostudio.network.login.UserModelLoginData.LOGIN_RESULT;
import kr.co.draralia.photostudio.util.AlbaLog;
import kr.co.draralia.photostudio.util.AlbaSharedPref;
import kr.co.draralia.photostudio.util.NetWorkStatus;
import com.pelnono.android.library.core.security.SeedSecurity;
import kr.co.draralia.photostudio.util.StringUtils;
import kr.co.draralia.photostudio.util.Utils;

public class PSLoginActivity extends Activity implements OnClickListener, UserModel.OnUserListener, OnCheckedChangeListener{
	private final String TAG = "PSLoginActivity";
	private EditText muserId = null;
	private EditText muserPw = null;
	private Button mbtnLogin = null;
	private UserModel mloginModel = null;
	private UserController mloginController = null;
	private Button mckAutologin = null;
	private LayoutInflater mvi = null;
	/**
	 * Mirrors the saved auto-login preference; loginLayout loads it before the first click, so
	 * toggling always starts from the stored value.
	 */
	private boolean isAutocheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ps_login);

		GoogleAnalyticsV4 googleAnalyticsV4 
		= GoogleAnalyticsV4.getInstance(getApplicationContext());
		googleAnalyticsV4.getTracker("UA-00000000-0").sendView("E_0002_로그인");

		// Runs after setContentView because every findViewById in init needs the inflated ps_login
		// layout.
		init();
	}
	public PSLoginActivity(){
		muserId = null;
		muserPw = null;
		mbtnLogin = null;
		mloginModel = null;
		mloginController = null;
		mckAutologin = null;
		mvi = null;
		isAutocheck = false;
	}
	private void init(){
		mvi = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mckAutologin = findViewById(R.id.autologin_checkBox);
		muserId = findViewById(R.id.user_id_editText);
		muserPw = findViewById(R.id.user_pw_editText);
		muserId.setHintTextColor(Color.BLACK);
		muserPw.setHintTextColor(0xFFAEAEAE);
		// Touching a field turns its own hint black and greys the other field's hint (0xFFAEAEAE
		// is an opaque grey); returning false lets the EditText still handle the touch for focus
		// and cursor placement.
		muserId.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				muserId.setHintTextColor(Color.BLACK);
				muserPw.setHintTextColor(0xFFAEAEAE);
				return false;
			}
		});
		
		muserPw.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				muserId.setHintTextColor(0xFFAEAEAE);
				muserPw.setHintTextColor(Color.BLACK);
				return false;
			}
		});
		
		mbtnLogin = findViewById(R.id.login_button);
		mbtnLogin.setOnClickListener(this);
		// If a session exists, both fields are refilled from preferences; otherwise only the ID
		// is. Focus goes to the password when a saved ID is present.
		loginLayout(AlbaSharedPref.getPref(this).isLogin(), true);
		mckAutologin.setOnClickListener(this);

		mloginModel = new UserModel();
		mloginController = new UserController(mloginModel);
		// Registering here is what routes the controller's login results back to onLoginCompleted
		// and onLoginFailed.
		mloginModel.addListener(this);

	}
	@Override
	public void onClick(View v) {
		if(v == mbtnLogin){
			synchronized (v) {
				// A result of 0 is treated as no connection, and only the network alert is shown.
				int nNetWork = NetWorkStatus.isConnect(getApplicationContext());
				if( nNetWork == 0){
					AlertConfirm.ShowAlertNetwork(this);
				}else{
					// When already logged in, the button acts as logout: the ID is kept, the
					// password, key and auto-login are cleared, and RESULT_OK is returned to the
					// caller.
					if(AlbaSharedPref.getPref(this).isLogin()){
						AlbaToast.show(this, "로그아웃되었습니다.");
						setLoginResult(false, "");
						setResult(RESULT_OK);
						finish();
					}
					else
						goLogin(muserId.getText().toString(), muserPw.getText().toString());
				}
			}
		}else if(v == mckAutologin){
			// Flips the local flag, swaps the on/off drawable to match, then persists the new
			// value so loginLayout restores it next time.
			isAutocheck = !isAutocheck;
			if(isAutocheck){
				mckAutologin.setBackgroundResource(R.drawable.logauto_on);
			}else{
				mckAutologin.setBackgroundResource(R.drawable.logauto_off);
			}

			AlbaSharedPref.getPref(this).setAutoLogin(isAutocheck);
		}
	}
	/**
	 * Checks connectivity again, then requires a non-blank ID before a non-blank password,
	 * focusing whichever field is missing. Only when both pass does it show the wait dialog and
	 * hand off to the controller. The callbacks are responsible for hiding that dialog again.
	 */
	private void goLogin(String id, String pw){
		int nNetWork = NetWorkStatus.isConnect(getApplicationContext());
		if( nNetWork == 0){
			AlertConfirm.ShowAlertNetwork(this);
		}else{
			if(StringUtils.isEmptyOrBlank(id)){
				setDialog("아이디를 입력해 주세요");
				muserId.requestFocus();
			}
			else if(StringUtils.isEmptyOrBlank(pw)){
				setDialog("비밀번호를 입력해 주세요");
				muserPw.requestFocus();
			}else {
				startWaitCursor();
				AlbaLog.print(TAG, "", "id :" + id);
				mloginController.login(id, pw, this);
			}
		}
	}
	private void startWaitCursor(){
		WaitDialog.show(this, null);
	}
	private void stopWaitCursor(){
		WaitDialog.hide(this);
	}
	/**
	 * Reads the ID and password straight from the EditTexts, so it must run before those fields
	 * are cleared. On success it stores both as current and saved credentials plus the key. On
	 * failure it keeps only the ID and blanks the rest, including auto-login.
	 */
	public void setLoginResult(boolean loginok, String loginkey){
		if(loginok){
			AlbaLog.print(TAG, "", "loginkey :" + loginkey);
			AlbaLog.print(TAG, "", "muserId.getText().toString() :" + muserId.getText().toString());
			AlbaSharedPref.getPref(getApplicationContext()).setCurrentUserID(muserId.getText().toString());
			AlbaSharedPref.getPref(getApplicationContext()).setUserID(muserId.getText().toString());
			AlbaSharedPref.getPref(getApplicationContext()).setUserPW(muserPw.getText().toString());
			AlbaSharedPref.getPref(getApplicationContext()).setLoginKey(loginkey);
		}else{
			AlbaLog.print(TAG, "", "muserId.getText().toString()222 :" + muserId.getText().toString());
			AlbaSharedPref.getPref(this).setUserID(muserId.getText().toString());
			AlbaSharedPref.getPref(this).setUserPW("");
			AlbaSharedPref.getPref(this).setAutoLogin(false);
			AlbaSharedPref.getPref(this).setLoginKey("");
		}
	}
	private void loginLayout(boolean loginok, boolean bfocus){
		String sid = AlbaSharedPref.getPref(this).getUserID();
		String spw = AlbaSharedPref.getPref(this).getUserPW();
		boolean bAutoLogin = AlbaSharedPref.getPref(this).isAutoLogin();
		isAutocheck = bAutoLogin;
		if(bAutoLogin){
			mckAutologin.setBackgroundResource(R.drawable.logauto_on);
		}else{
			mckAutologin.setBackgroundResource(R.drawable.logauto_off);
		}
		if(loginok){
			muserId.setText(sid);
			muserPw.setText(spw);
		}else{
			muserId.setText(sid);
			muserPw.setText("");
		}
		if(bfocus){
			if(sid.length() > 0 ){
				muserPw.requestFocus();
			}
			else{
				muserId.requestFocus();
			}
		}
	}
	@Override
	public void onLoginCompleted(LOGIN_RESULT ret) {
		stopWaitCursor();
		// The success path passes the fixed key "1" to setLoginResult, which stores it as the
		// login key.
		if(ret == LOGIN_RESULT.LOGIN_SUCCESS){
			setLoginResult(true, "1");
			AlbaLog.print(TAG, "onLoginCompleted", "login success");
			setResult(RESULT_OK);
			AlbaToast.show(this, "로그인되었습니다.");

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), PSPhotoHistoryActivity.class);
			// If PSPhotoHistoryActivity is already in the back stack, the activities above it are
			// cleared and it is reused; the login screen then finishes so back does not return
			// here.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}else{
			// Any non-success result wipes the typed and saved password and the key before
			// choosing a reaction. RESTING_USER opens an external page instead of a dialog.
			muserPw.setText("");
			AlbaSharedPref.getPref(this).setLoginKey("");
			AlbaSharedPref.getPref(this).setUserPW("");
			if( ret == LOGIN_RESULT.RESTING_USER){
				goRestingUserPage();
			}else if(ret == LOGIN_RESULT.NOT_SUPPORT_USER){
				setDialog("개인회원 전용페이지입니다. 개인회원으로 로그인 해주세요");
			}else if(ret == LOGIN_RESULT.SERVICE_STOP){
				setDialog("회원님은 서비스 중지 상태입니다. 고객센터에 문의 바랍니다.");
			}else{
				setDialog("입력하신 아이디 또는 비밀번호가 일치하지 않습니다.");
			}
		}
	}
	/**
	 * 휴면회원 로그인
	 */
	private void goRestingUserPage(){
		SeedSecurity seedObj = SeedSecurity.getInstance();
		// The ID is encoded with SeedSecurity, URL-encoded as UTF-8, and sent with the device type
		// and app version; the page opens through ACTION_VIEW. If the encoding throws, the
		// exception is only printed and nothing opens.
		String userID = seedObj.enCodeWithSEED(muserId.getText().toString());
		try {
			String goUrl = "https://login.service.example/login/RestingUser.asp?site=APP&enc="
					+URLEncoder.encode(userID, "utf-8")+"&device=android"+"&version="+Utils.getVersionName(getApplicationContext());

			Uri uri = Uri.parse(goUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	private void setDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("로그인 실패")
		.setMessage(message)
		.setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		// A cancelable dialog can also be dismissed with back, just like the single confirm
		// button.
		alert.setCancelable(true);
		alert.show();
	}
	@Override
	public void onSimpleInfodataCompleted(UserModel model) {

	}

	@Override
	public void onSimpleInfodataFailed(String sError) {

	}

	@Override
	public void onLoginFailed(String sError) {
		// sError is not shown; the user sees the same ID/password mismatch message as a rejected
		// login, after the wait dialog is hidden and the stored password and key are cleared.
		stopWaitCursor();
		AlbaSharedPref.getPref(this).setLoginKey("");
		AlbaSharedPref.getPref(this).setUserPW("");
		setDialog("입력하신 아이디 또는 비밀번호가 일치하지 않습니다.");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AlbaSharedPref.getPref(this).setAutoLogin(isChecked);
	}
}
