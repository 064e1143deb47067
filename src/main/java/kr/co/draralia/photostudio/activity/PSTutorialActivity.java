/*
 * Shows a swipeable tutorial whose pages depend on the "tagPhotoGuideType" extra, which defaults
 * to 0. The inner adapter uses that value to index one of three drawable arrays, and the
 * CirclePageIndicator is bound to the same pager to show the current page. The close button logs
 * an analytics event and finishes. Back instead returns to PSMainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package kr.co.draralia.photostudio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.util.AlbaLog;
import kr.co.draralia.photostudio.util.CirclePageIndicator;
import kr.co.draralia.photostudio.util.Utils;

public class PSTutorialActivity extends Activity {
	private final String TAG = "PSTutorialActivity";

	private Context context;
	private int guideType;

	private ViewPager tutorialPager;
	private CirclePageIndicator tutorialIndicator;

	private Button closeBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this.getApplicationContext();
		setContentView(R.layout.ps_tutorial);

		Intent intent = getIntent();
		// Must be 0, 1 or 2, because it indexes imgRes and googleAnalyticsArray directly; any
		// other value makes getCount() throw ArrayIndexOutOfBoundsException.
		guideType = intent.getIntExtra("tagPhotoGuideType", 0);

		tutorialPager = findViewById(R.id.tutorialPager);
		tutorialPager.setAdapter(new IntroducePagerAdapter(this, guideType));
	
		tutorialIndicator = findViewById(R.id.tutorialIndicator);
		// The indicator is attached after the adapter is set, so it can read the page count from
		// the pager.
		tutorialIndicator.setViewPager(tutorialPager);
		
		AlbaLog.print(TAG, "onPageScrollStateChanged", "pos =");

		closeBtn = findViewById(R.id.closeButton);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// google analytics
				Utils.setGoogleAnalytics(context, "G_0010_닫기");
				finish();
			}
		});
	}

	// 증명사진 촬영 시작(PhotoGraphActivity)
	private void startPhotoGraphyActivity() {
		Intent intent = new Intent(this, PSPhotoGraphyActivity.class);
		intent.putExtra("tagPhotoGuideType", guideType);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, PSMainActivity.class);
		// With CLEAR_TOP, an existing PSMainActivity in the task is brought forward and the
		// activities above it are closed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	
	// 촬영 가이드
	public class IntroducePagerAdapter extends PagerAdapter {
		private Integer[] idRes = { R.drawable.tutorial_id1, R.drawable.tutorial_id2, R.drawable.tutorial_id3 };
		private Integer[] passRes = { R.drawable.tutorial_pass1, R.drawable.tutorial_pass2, R.drawable.tutorial_pass3, R.drawable.tutorial_pass4 };
		private Integer[] driverRes = { R.drawable.tutorial_driver1, R.drawable.tutorial_driver2 };
		
		/**
		 * Row order matches guideType: 0 is idRes with 3 pages, 1 is passRes with 4, and 2 is
		 * driverRes with 2.
		 */
		private Integer[][] imgRes = { idRes, passRes, driverRes };
		
		private String[] googleAnalyticsId = { "G_0001_증명사진 가이드 1", "G_0002_증명사진 가이드 2", "G_0003_증명사진 가이드 3" };
		private String[] googleAnalyticsPass = { "G_0004_여권사진 가이드 1", "G_0005_여권사진 가이드 2", "G_0006_여권사진 가이드 3", "G_0007_여권사진 가이드 4" };
		private String[] googleAnalyticsDriver = { "G_0008_운전면허증사진 가이드 1", "G_0009_운전면허증사진 가이드 2" };
		
		/**
		 * Parallel to imgRes, with one analytics label per page of each guide type.
		 */
		private String[][] googleAnalyticsArray = { googleAnalyticsId, googleAnalyticsPass, googleAnalyticsDriver };

		private LayoutInflater mInflater;
		private int guideType;
		
		public IntroducePagerAdapter(Context context, int guideType) {
			mInflater = LayoutInflater.from(context);
			this.guideType = guideType;
		}

		public String[] getAnalyticsArray(){
			
			return googleAnalyticsArray[guideType];
		}
		
		@Override
		public int getCount() {
			// The page count is the length of the chosen row; for example, guideType 1 gives 4
			// pages.
			return imgRes[guideType].length;
		}

		@Override
		public Object instantiateItem(View pager, final int position) {
			// Each page is a plain View whose background is the drawable; it is built with the
			// outer activity's application context, not the inflater.
			View v = new View(context);
			v.setBackgroundResource(imgRes[guideType][position]);
			((ViewPager)pager).addView(v, 0);
			return v;
			
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			// A page matches when it is the same View object that instantiateItem returned.
			return pager == obj;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so a restored pager starts again from its adapter.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

}
