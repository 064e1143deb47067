/*
 * Acts as a gate for logged-out users who ask to edit photos, offering login, membership sign-up
 * or cancel. The login and membership buttons each start their activity and then finish this one,
 * so pressing back from those screens skips this gate. Cancel just closes it.
 */
package kr.co.draralia.photostudio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import kr.co.draralia.photostudio.R;

public class PSPhotoEditMainActivity extends Activity implements OnClickListener{

	private Button mloginbtn = null;
	private Button mmembershipbtn = null;
	/**
	 * A LinearLayout is used as the cancel target, so the whole layout area responds to taps.
	 */
	private LinearLayout mcancelbtn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ps_photo_edit_main);
		
		init();
	}
	private void init(){
		mloginbtn = findViewById(R.id.login_btn);
		mmembershipbtn = findViewById(R.id.membership_btn);
		mcancelbtn = findViewById(R.id.cancel);
		
		mloginbtn.setOnClickListener(this);
		mmembershipbtn.setOnClickListener(this);
		mcancelbtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v == mloginbtn){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), PSLoginActivity.class);
			startActivity(intent);
			// Finishing right after the launch removes this gate from the back stack, so backing
			// out of login returns to the screen that opened it.
			finish();
		}else if(v == mmembershipbtn){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), PSMemberShipActivity.class);
			startActivity(intent);
			finish();
		}
		else if(v == mcancelbtn)
			finish();
		
	}
}
