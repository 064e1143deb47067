/*
 * Runs the app's startup sequence on the splash screen and then hands off to PSMainActivity. Each
 * step starts the next from a listener callback: the one-time permission guide on API 23+, a
 * MSG_RUN message through the weak handler, a connectivity check, the forced-upgrade check, the
 * service availability check, the optional version check, auto-login, and finally goMain. A failed
 * network, forced-upgrade or service step shows an AlertConfirm alert instead of continuing. A
 * failed version check or login still leads to the main screen. Two update dialogs share the
 * TwoButtonAlertDialog callbacks and are told apart by their tag string.
 */
package kr.co.draralia.photostudio.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pelnono.android.library.core.utils.CoreNetUtils;
import com.pelnono.android.library.core.utils.DLog;
import com.pelnono.android.library.core.weak.WeakReferenceHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.common.AlertConfirm;
import kr.co.draralia.photostudio.common.Config;
import kr.co.draralia.photostudio.common.GoogleAnalyticsV4;
import kr.co.draralia.photostudio.common.TwoButtonAlertDialog;
import kr.co.draralia.photostudio.common.WaitDialog;
import kr.co.draralia.photostudio.global.AppProperty;
import kr.co.draralia.photostudio.network.compelCheck.AppCompelUpgradeController;
import kr.co.draralia.photostudio.network.compelCheck.CompelVersionModel;
import kr.co.draralia.photostudio.network.login.UserController;
import kr.co.draralia.photostudio.network.login.UserModel;
import kr.co.draralia.photostudio.network.login.UserModelLoginData;
import kr.co.draralia.photostudio.network.serviceCheck.ServiceCheckController;
import kr.co.draralia.photostudio.network.serviceCheck.ServiceCheckModel;
import kr.co.draralia.photostudio.network.serviceCheck.ServiceCheckModelData;
import kr.co.draralia.photostudio.network.versionCheck.VersionController;
import kr.co.draralia.photostudio.network.versionCheck.VersionModel;
import kr.co.draralia.photostudio.util.AlbaLog;
import kr.co.draralia.photostudio.util.AlbaSharedPref;
import kr.co.draralia.photostudio.util.NetWorkStatus;
import com.pelnono.android.library.core.security.SeedSecurity;
import kr.co.draralia.photostudio.util.Utils;

public class PSIntroActivity extends AppCompatActivity implements CompelVersionModel.CompelVersionListener, UserModel.OnUserListener, ServiceCheckModel.ServiceCheckListener, VersionModel.VersionListener , TwoButtonAlertDialog.TwoButtonDialogListener {
	public static final String TAG = "PSIntroActivity";

	/**
	 * Starts init() when handled. It is posted from onCreate, or from the permission guide's OK
	 * button.
	 */
	private static final int MSG_RUN = 0x100;

	/**
	 * Holds this activity weakly and reaches handleMessage below by reflection, so pending
	 * messages do not keep a finished activity alive.
	 */
	private WeakReferenceHandler<PSIntroActivity> mProcessHandler;
	
	/**
	 * Compared with data.isServiceEnable() in onServiceCheckCompleted.
	 */
	private final static int USE_STATE = 0;
	private final static int UN_USE_STATE = 1;
	
	/**
	 * Set to this in onCreate so that the anonymous dialog listeners and the alerts can reach the
	 * activity.
	 */
	Context mcontext;
	
	/**
	 * Read only by onBackPressed; while either of these is null, back always shows the exit
	 * dialog.
	 */
	WebView agreementCheckWebView = null;
	LinearLayout mllAgreementCheck = null;
	/**
	 * 앱 강제 업데이트 
	 */
	AppCompelUpgradeController mcompelCheckController = null;	
	CompelVersionModel mcompelCheckModel =null;
	
	/**
	 * 자동로그인 처리 
	 */
	UserModel mloginModel = null;
	UserController mloginController = null;

	/**
	 * 서비스가능여부 체크 
	 */
	ServiceCheckController mserviceCheckController = null;
	ServiceCheckModel mserviceCheckModel = null;
	
	/**
	 * 버젼 업데이트 
	 */
	VersionModel mversionModel = null;
	VersionController mversionController = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ps_intro);
		DLog.setEnable(false);
		
		GoogleAnalyticsV4.getInstance(this)
		.getTracker("UA-00000000-0").sendView("S_0001_splash");
		// Created before checkPermissionGuide runs, because the guide's OK button posts MSG_RUN
		// through this handler.
		mProcessHandler = new WeakReferenceHandler<PSIntroActivity>(this);
		mcontext= this;
		// True when the guide was already accepted or the device is below API 23. Otherwise the
		// sequence waits for the dialog's OK button.
		if (checkPermissionGuide()) {
			mProcessHandler.sendEmptyMessage(MSG_RUN);
		}
	}
	
	public void init() {
		AlbaLog.print( "#3. 네트워크 체크");
		// If there is no connection, the sequence stops at the disconnect alert.
		if (CoreNetUtils.isConnected(this)) {
			compelUpdate();
		} else {
			AlertConfirm.ShowAlertNetworkDisconnect(this);
		}
	}
	
	/**
	 * Reached by reflection through WeakReferenceHandler, so the name and the Message parameter
	 * must stay as they are. MSG_WAITSTART shows the wait dialog and MSG_WAITSTOP hides it;
	 * goMain sends MSG_WAITSTOP.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_RUN :
				init();
				break;
			case Config.MSG_WAITSTART :
				WaitDialog.show(mcontext, null);
				break;
			case Config.MSG_WAITSTOP :
				WaitDialog.hide(mcontext);
				break;
			default : break;
		}
	}
	
	private void compelUpdate(){
		// A result of 0 is treated as no connection; this step shows the service-pause alert
		// rather than the disconnect alert.
		int nNetWork = NetWorkStatus.isConnect(getApplicationContext());		
		if(nNetWork== 0 ){
			AlbaLog.print(TAG, "startServiceCheck" , "nNetWork :"+ nNetWork );
			AlertConfirm.ShowAlertServicePause(mcontext);	
		}else{
			// The activity is registered as listener before the controller starts, so the result
			// arrives in onCompelVersionCheckCompleted or onCompelVersionCheckFailed.
			mcompelCheckModel = new CompelVersionModel();
			mcompelCheckModel.addListener(this);
			mcompelCheckController = new AppCompelUpgradeController(mcompelCheckModel);	
			mcompelCheckController.getVersion(getApplicationContext());
		}
	}
	
 
	/**
	 * When bUpdate is true, the dialog cannot be cancelled. Its left button opens the market and
	 * its right button exits, so the app cannot be used without updating. When bUpdate is false,
	 * the sequence goes on to the service check.
	 */
	public void onCompelVersionCheckCompleted(boolean bUpdate , String vername) {
		if (bUpdate ) {
			AlbaLog.print(toString(), "onCompelVersionCheckCompleted" );
			TwoButtonAlertDialog mtwobtnDialog = new TwoButtonAlertDialog(this);
			mtwobtnDialog.setTitle("업데이트");
			mtwobtnDialog.setMessage("주요 정보가 업데이트 되어 버전 업데이트를 하셔야 어플리케이션을 사용하실 수 있습니다.") ;
			mtwobtnDialog.setCancelable(false );	
			mtwobtnDialog.addListener(this);
			// The callbacks below match on "마켓이동", the third create argument, to recognise this
			// forced-update dialog.
			mtwobtnDialog.create("마켓이동", "종료", "마켓이동");
			mtwobtnDialog.show();
		} else {
			startServiceCheck();			
		}
	}
	
	/**
	 * The forced-upgrade check does not fall through on failure; the sequence ends at the
	 * disconnect alert.
	 */
	public void onCompelVersionCheckFailed(String sError) {		
		AlertConfirm.ShowAlertNetworkDisconnect(mcontext);
	}
	
	/**
	 * 서비스 가능여부 체크 
	 */

	private void  startServiceCheck(){		
		int nNetWork = NetWorkStatus.isConnect(getApplicationContext());		
		if(nNetWork== 0 ){
			AlbaLog.print(TAG, "startServiceCheck" , "nNetWork :"+ nNetWork );
			AlertConfirm.ShowAlertServicePause(mcontext);	
		}else{
			
		AlbaLog.print( " 서비스 가능 여부 체크");
		mserviceCheckModel = new ServiceCheckModel();
		mserviceCheckModel.addListener(this);
		mserviceCheckController = new ServiceCheckController(mserviceCheckModel);	
		mserviceCheckController.startServiceCheck(this);
		}
	}
	
 
	public void onServiceCheckCompleted(ServiceCheckModelData data )
	{
		// A missing response is handled like a paused service.
		if (data == null) 
		{  
			AlertConfirm.ShowAlertServicePause(mcontext);
			return;
		}		
		// USE_STATE continues to the version check and UN_USE_STATE means maintenance. Any
		// other value shows the server's strresult, or the generic pause alert when it is empty.
		if (data.isServiceEnable() == USE_STATE)
		{// 정상작동할때
			startVersionCheck();			
		} 
		else if(data.isServiceEnable() == UN_USE_STATE)
		{//서버점검시  
			AlertConfirm.ShowAlertServicePause(mcontext);
		}	
		else
		{  // 알수 없는 에러 
			if(data.strresult.equals(""))
				AlertConfirm.ShowAlertServicePause(mcontext);  
			else
				AlertConfirm.ShowAlertDBCheckPause(mcontext, data.strresult);
		}
	} 
	  
 
	public void onServiceCheckFailed(String sError)
	{
		AlertConfirm.ShowAlertNetworkDisconnect(mcontext);
	}	
	
	/**
	 * 버젼 업데이트 
	 */
	private void startVersionCheck()
	{	
		AlbaLog.print(TAG, "startVersionCheck()", "getParent() :" + getParent() );	
		// The update key is reset to empty on every run before the version is checked.
		AlbaSharedPref.getPref(this).setUpdateKey("");
		int nNetWork = NetWorkStatus.isConnect(getApplicationContext());		
		// Unlike the earlier steps, no connection here shows the disconnect alert.
		if(nNetWork== 0 )
		{
			AlbaLog.print(TAG, "startVersionCheck()", "getParent() :" + getParent() );
			AlertConfirm.ShowAlertNetworkDisconnect(mcontext);
		}
		else
		{
			mversionModel = new VersionModel();
			mversionModel.addListener(this);	
			mversionController = new VersionController(mversionModel);	
			mversionController.getVersion(this);			
		}		
	}

	/**
	 * The dialog is cancelable and tagged "업데이트". Left opens the market, right continues to
	 * auto-login, and cancel exits the process.
	 */
	public void onVersionCheckCompleted(boolean bUpdate , String vername)
	{
		if (bUpdate )
		{
			AlbaLog.print(toString(), "onVersionCheckCompleted" );
			TwoButtonAlertDialog mtwobtnDialog = new TwoButtonAlertDialog(this);
			mtwobtnDialog.setTitle("업데이트");
		    mtwobtnDialog.setMessage("새 버전이 있습니다.지금 업데이트 하시겠습니까?") ; 
			mtwobtnDialog.setCancelable(true );	
			mtwobtnDialog.addListener(this);
			mtwobtnDialog.create("예", "아니요", "업데이트");
			mtwobtnDialog.show();
		} 
		else 
		{
			startAutoLogin();
		}
	} 

	public void onVersionCheckFailed(String sError)
	{
		// A failed version check does not block startup.
		startAutoLogin();
	}
	
	/**
	 * 자동로그인 처리 
	 */

	private void startAutoLogin(){   
		// The login key is cleared first, so it is non-empty only after onLoginCompleted reports
		// LOGIN_SUCCESS.
		AlbaSharedPref.getPref(this).setLoginKey("");
		// With auto-login off, the stored password is erased and the main screen opens without a
		// login.
		if(AlbaSharedPref.getPref(this).isAutoLogin() )
		{
			mloginModel = new UserModel();
			mloginController = new UserController(mloginModel);
			mloginModel.addListener(this);
			
			String id = AlbaSharedPref.getPref(this).getUserID();
			String pw = AlbaSharedPref.getPref(this).getUserPW();
			// When either stored credential is empty, the main screen opens without a login
			// attempt.
			if(id.equals("") || pw.equals(""))
			{
				goMain(); 
				return ; 
			}
			AlbaLog.print( "#6. 자동 로그인");
			// The result arrives in onLoginCompleted or onLoginFailed.
			mloginController.login(id, pw  , this);	
		}
		else
		{
			AlbaSharedPref.getPref(this).setUserPW("");
    		goMain();
		}		
	}

	public void onLoginCompleted(UserModelLoginData.LOGIN_RESULT ret)
	{
		// Only a successful login sets the login key. Any result other than RESTING_USER goes
		// straight to the main screen.
		if (ret == UserModelLoginData.LOGIN_RESULT.LOGIN_SUCCESS)
		{
			AlbaSharedPref.getPref(this).setLoginKey("loginkey");
			goMain(); 
		} 
		else if (ret == UserModelLoginData.LOGIN_RESULT.RESTING_USER)
		{	  
			//휴면해제 처리 페이지로 이동
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			//타이틀지정
			builder.setTitle("").setMessage("회원님은 장기 미이용으로 " +
					"관련법령에 따라 휴면회원 처리되었습니다. \n" +
					" 휴면해제(정상복구)를 하시겠습니까?").setPositiveButton( "예", new DialogInterface.OnClickListener() { 
							@Override
							public void onClick(DialogInterface dialog, int which) { 
								// The release page is launched before System.exit kills the
								// process.
								goRestingUserPage();  
								System.exit(0); 
							}
						}).setNeutralButton( "아니요", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) { 
								dialog.cancel();	
								// Declining the release clears the login key and the stored
								// password, then continues logged out.
								AlbaSharedPref.getPref(mcontext).setLoginKey("");							
								AlbaSharedPref.getPref(mcontext).setUserPW("");
						    		goMain();
							}
						});
				
			AlertDialog alert = builder.create();
			
			//일반 터치시 종료 방지
			alert.setCancelable(false);
			
			alert.show();
		}else
		{
			goMain();
		}
		
	}
	
	
	private void goRestingUserPage()
	{
		SeedSecurity seedObj = SeedSecurity.getInstance(); 
		// The user ID is encrypted with SeedSecurity and then URL-encoded as UTF-8, so the cipher
		// text fits in the enc query parameter next to the app version.
		String userID = seedObj.enCodeWithSEED(AlbaSharedPref.getPref(this).getUserID());
		  AlbaLog.print( TAG, "goRestingUserPage", "userID = " + userID );
		
		try 
		{
			String goUrl = "https://sign.service.example/login/RestingUser.asp?site=APP&enc=" + URLEncoder.encode(userID,"utf-8") + "&device=android&version=" + Utils.getVersionName(this);
			  AlbaLog.print( TAG, "goRestingUserPage", "goUrl = " + goUrl ); 
			 
			Uri uri = Uri.parse(goUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			startActivity(intent); 
		} 
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			e.printStackTrace();
		}
	}
	

	public void onLoginFailed(String error)
	{  
		AlbaLog.print( "======================= autologin  failed - error ===================");
		AlbaLog.print( "====================================================================");
		// A failed login erases the stored password, so auto-login will not retry these
		// credentials on the next launch.
		AlbaSharedPref.getPref(this).setLoginKey(""); 
		AlbaSharedPref.getPref(this).setUserPW("");
		goMain();
	}
	
	private void gotoMarket()
	{
		try
		{ 
			AlbaLog.print( "#마켓으로 이동");
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
			// Opens the store page for this package, then ends the process.
			marketLaunch.setData(Uri.parse("market://details?id=kr.co.draralia.photostudio"))	;		
			startActivity(marketLaunch);
			System.exit(0);
		}
		catch (ActivityNotFoundException e)
		{
			// If no app handles the market scheme, startup continues with auto-login, for the
			// forced-update dialog as well.
			startAutoLogin();
		}		
	}

    private void goMain()
    {  
		// The hide is posted through the handler, so it runs on a later loop pass after this
		// method has returned.
		mProcessHandler.sendEmptyMessage(Config.MSG_WAITSTOP);  
		
		Intent intent = new Intent(PSIntroActivity.this, PSMainActivity.class); 
		// If PSMainActivity is already in the task, the activities above it are cleared. finish()
		// removes the intro screen from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
		startActivity(intent); 
		finish();
    }
    
	@Override
	public void onSimpleInfodataCompleted(UserModel model) {
	}
	@Override
	public void onSimpleInfodataFailed(String sError) {
	}
	@Override
	public void OnTwoButtonDialogLeft(String tag , String userparams)
	{ 
		// Both update dialogs open the market from their left button.
		if(tag.equals("업데이트")  || tag.equals("마켓이동")  )
		{
			gotoMarket();
		}
		 
	}

	@Override
	public void OnTwoButtonDialogRight(String tag , String userparams)
	{
		// The right button continues startup for the optional update and exits for the forced one.
		if(tag.equals("업데이트")   )
		{ 
			startAutoLogin();
		}
		else if(tag.equals("마켓이동")   )
		{   
			System.exit(0);
		}
	}

	@Override
	public void OnTwoButtonDialogonCancel(String tag , String userparams) {
		// Only the optional dialog is cancelable, and cancelling it exits the process.
		if(tag.equals("업데이트")   )
		{
			System.exit(0);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back steps back inside the agreement web view only while that layout is visible and the
		// page is one of the three agreement pages. Otherwise back asks whether to quit.
		if(mllAgreementCheck != null && agreementCheckWebView != null && agreementCheckWebView.getUrl() != null && mllAgreementCheck.getVisibility()    == View.VISIBLE && (agreementCheckWebView.getUrl().contains("Agreement.asp") || agreementCheckWebView.getUrl().contains("Privacy.asp") || agreementCheckWebView.getUrl().contains("Location.asp") )   )
		{
			agreementCheckWebView.goBack(); 
		}
		else
		{ 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			//타이틀지정
			builder.setTitle("").setMessage("종료 하시겠습니까?").setPositiveButton( "예", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Quitting clears the login key before the process is killed.
					AlbaSharedPref.getPref(mcontext).setLoginKey("");
					dialog.dismiss();
					 System.exit(0); 
				}
			}).setNeutralButton( "아니요", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
				
			AlertDialog alert = builder.create();
			
			//일반 터치시 종료 방지
			alert.setCancelable(false);
			
			alert.show();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkPermissionGuide(){
		final AlbaSharedPref pref = AlbaSharedPref.getPref(this);

		boolean result = false;
		// The PERMISSION_GUIDE_DIALOG flag records that the guide was accepted, so it is shown only
		// once and only on API 23+. Returns false while the dialog is up. Back finishes the activity
		// without setting the flag, so the guide appears again on the next launch.
		if (!pref.isFlagSet(AppProperty.PERMISSION_GUIDE_DIALOG) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Outside taps cannot close the guide, so the dialog ends only through OK or the back
			// handling below.
			builder.setCancelable(false);
			builder.setView(R.layout.permission_guide_dialog_layout);
			builder.setPositiveButton(R.string.msg_app_end_ok, new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pref.setFlag(AppProperty.PERMISSION_GUIDE_DIALOG, true);
					dialog.dismiss();
					// Accepting resumes the sequence that onCreate skipped.
					mProcessHandler.sendEmptyMessage(MSG_RUN);
				}
			});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() { 
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back on the guide closes the whole screen rather than only the dialog.
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}

			});
			builder.show();
		}
		else{
			result = true;
		}
		return result;
	}
}
