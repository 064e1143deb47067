/*
 * Serves the pages of a ViewPager, each inflated from one layout that holds twenty frame image
 * views. When a page is built, each view is tagged with its index in frameType and given a click
 * listener that passes that index to CollageCallBack.onSelectFrame. Every page reports the same
 * indices 0 to 19 whatever its position, and the page count comes from
 * PSConstant.FRAME_SELECT_PAGER_CNT.
 */
package kr.co.draralia.photostudio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.callback.CollageCallBack;
import kr.co.draralia.photostudio.constant.PSConstant;

public class FrameSelectAdapter extends PagerAdapter {
	
	private final String TAG = "FrameSelectAdapter"; 
	
	private Context context;
	private LayoutInflater inflater; 
	private CollageCallBack collageCallBack;
	
	public FrameSelectAdapter(Context context, CollageCallBack collageCallBack) {
		super();
		
		this.context 	 	= context;
		inflater            = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.collageCallBack = collageCallBack;
	}
	
	/**
	 * The array order fixes the number each view reports: imgFrameSelect01 sends 0 and
	 * imgFrameSelect20 sends 19.
	 */
	private final int[] frameType = new int[] {R.id.imgFrameSelect01, R.id.imgFrameSelect02,
					        			R.id.imgFrameSelect03, R.id.imgFrameSelect04,
					        			R.id.imgFrameSelect05, R.id.imgFrameSelect06,
					        			R.id.imgFrameSelect07, R.id.imgFrameSelect08,
					        			R.id.imgFrameSelect09, R.id.imgFrameSelect10,
					        			R.id.imgFrameSelect11, R.id.imgFrameSelect12,
					        			R.id.imgFrameSelect13, R.id.imgFrameSelect14,
					        			R.id.imgFrameSelect15, R.id.imgFrameSelect16,
					        			R.id.imgFrameSelect17, R.id.imgFrameSelect18,
					        			R.id.imgFrameSelect19, R.id.imgFrameSelect20};

	@Override
	public int getCount() {
		
		return PSConstant.FRAME_SELECT_PAGER_CNT;
	}


	@Override
	public Object instantiateItem(View collection, int position) {
		View layout = inflater.inflate(R.layout.ps_collage_frame_item, null);
		
		
		if(layout == null) {
			return null;
		}
		
		
		
		
		for (int i = 0; i < frameType.length; i++) {
			final ImageView imgFrameSelectItem = layout.findViewById(frameType[i]);  
			// The loop index is boxed into the tag so one kind of listener can read back which
			// frame was tapped in onClick.
			imgFrameSelectItem.setTag(i);
			imgFrameSelectItem.setOnClickListener(new View.OnClickListener() {  
	            public void onClick(View v) { 
	            	int no = 	(Integer)(v.getTag());
	            	
	            	// With a null callback the taps are ignored.
	            	if(collageCallBack != null) {
		            	
		            	collageCallBack.onSelectFrame(no);
	            	}
	            }
			});
		}
		

		((ViewPager) collection).addView(layout, 0);

		// This view is the key object that the pager later hands to destroyItem and
		// isViewFromObject.
		return layout; 
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * POSITION_NONE marks every page as stale, so notifyDataSetChanged makes the pager destroy and
	 * rebuild all pages.
	 */
	@Override 
    public int getItemPosition(Object object) { 
          return POSITION_NONE; 
    } 

}
