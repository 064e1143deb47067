/*
 * Shows the user's photo history as a list grouped by date. init() builds the model and registers
 * this activity as its listener. It then wraps the model in a controller and asks the controller
 * for the list of the user ID in AlbaSharedPref, with the wait dialog up. The result arrives in
 * onPhotoListCompleted or onPhotoListFailed, and both close the dialog. A non-empty result is
 * flattened into mitems as one empty-data row, then each item, with a section row before it
 * whenever its date differs from the previous item's. The adapter reads mitems directly.
 */
package kr.co.draralia.photostudio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.adapter.PhotoHistoryAdapter;
import kr.co.draralia.photostudio.common.AlertConfirm;
import kr.co.draralia.photostudio.common.GoogleAnalyticsV4;
import kr.co.draralia.photostudio.common.WaitDialog;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelBaseData;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelEmptyData;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelListData;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelSectionData;
import kr.co.draralia.photostudio.network.photohistory.PhotoMyListController;
import kr.co.draralia.photostudio.network.photohistory.PhotoMyListModel;
import kr.co.draralia.photostudio.util.AlbaSharedPref;

public class PSPhotoHistoryActivity extends Activity implements PhotoMyListModel.PhotoListListener,View.OnClickListener{
	
	private final String TAG = "PSPhotoHistoryActivity";

	private PhotoMyListModel mMyPhotoListModel;
	private PhotoMyListController mMyPhotoListController;
	
	PhotoHistoryAdapter mlistadapter = null;
	/**
	 * Shared with PhotoHistoryAdapter, so rows are appended here and then notifyDataSetChanged()
	 * is called; nothing is ever removed.
	 */
	ArrayList<PhotoModelBaseData> mitems = new ArrayList<PhotoModelBaseData>();
	ListView mlist = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ps_photo_list_layout);
		//구글함수
		GoogleAnalyticsV4.getInstance(getApplicationContext()).getTracker("UA-00000000-0").sendView("E_0004_\ub9ac\uc2a4\ud2b8");
		
		init();
	}

	private void startWaitCursor() {
		WaitDialog.show(this, null);
	}

	private void stopWaitCursor() {
		WaitDialog.hide(this);
	}

	private void init() {
		// The listener is added before the request is issued, so the model has a receiver when the
		// result comes back.
		mMyPhotoListModel = new PhotoMyListModel();
		mMyPhotoListModel.addListener(this);
		mMyPhotoListController = new PhotoMyListController(mMyPhotoListModel);

		startWaitCursor();
		mMyPhotoListController.requestPhotoList(AlbaSharedPref.getPref(getApplicationContext()).getUserID(), getApplicationContext());
		
		mlist = findViewById(R.id.listview);

		mphotoEdit = findViewById(R.id.photo_edit);
		mphotoEdit.setOnClickListener(this);
		
		mlistadapter = new PhotoHistoryAdapter(PSPhotoHistoryActivity.this, getApplicationContext(), mitems);
		mlist.setAdapter(mlistadapter);
	}

	@Override
	public void onPhotoListCompleted(PhotoModelListData photoData) {
		stopWaitCursor();

		if (photoData != null) {
			if(photoData.RESULT != null){
				
				int size = photoData.RESULT.size();

				// With no photos, the tip screen opens and this screen finishes, so back does not
				// land on an empty list.
				if(size == 0)
				{
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), PSPhotoModifyTipActivity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					// Placeholder row that always sits at position 0, ahead of the first date
					// section.
					PhotoModelEmptyData data = new PhotoModelEmptyData();
					mitems.add(data);
					for(int i = 0; i<size; i++)
					{
						// Dots are removed so that a dotted year.month.day value becomes the eight
						// digits that the yyyyMMdd pattern in setDataSection expects.
						String tempReg_DT = photoData.RESULT.get(i).REG_DT.replace(".","");
						setDataSection(i, tempReg_DT, photoData);
					}
					mlistadapter.notifyDataSetChanged();
				}
				
			} 
		}

	}


	/**
	 * Date key of the last section row added; it starts empty and is never reset, so it carries
	 * across calls.
	 */
	private String oldRegtime = "";
	private void setDataSection(int i, String regtime, PhotoModelListData data)
	{
		// A section row is added only when the date key changes, so adjacent items with the same
		// date share one header, while same-date items that are not adjacent get separate headers.
		if(!regtime.equals(oldRegtime))
		{
		
	        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd");
	        Date tempDate = null;
			
			try {
				// An empty key skips parsing, and a ParseException leaves tempDate null; either
				// way the raw key is used as the header text.
				if(!regtime.equals("")){
					tempDate = sdFormat.parse(regtime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        
	     
	        // Reformats the parsed date as a four-digit year, then month and day, separated by ".
	        // ".
	        SimpleDateFormat sdFormat2 = new SimpleDateFormat("yyyy. MM. dd");
	        // A date that does not parse is shown as it came.
	        String path = tempDate != null ? sdFormat2.format(tempDate) : regtime;
	        		
			PhotoModelSectionData datetemp = new PhotoModelSectionData(path);
			mitems.add(datetemp);
			oldRegtime = regtime;
		}
		// The item itself is added after any header, so it always follows its own date section.
		mitems.add(data.RESULT.get(i) );
	}
	
	
	@Override
	public void onPhotoListFailed(String sError) {
		stopWaitCursor();
		// Every failure is reported as a network alert, and the list stays as it was.
		AlertConfirm.ShowAlertNetwork(getApplicationContext()); // 네트워크가 연결되어 있지 않습니다.

	}
	LinearLayout mphotoEdit = null;
	@Override
	public void onClick(View v) {
		
		// Matched by identity against the photo_edit layout. The tip screen opens without
		// finishing this one, so back returns here.
		if(v == mphotoEdit)
		{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), PSPhotoModifyTipActivity.class);
			startActivity(intent);
		}
		
	}
}
