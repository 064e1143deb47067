/*
 * LinearLayout that draws one dot per ViewPager page and keeps the current page's dot selected.
 * setViewPager registers the indicator as a page-change listener, rebuilds the dots from the
 * adapter's count and marks the current page. After that, onPageSelected moves the selected state
 * as pages change. The dot count is fixed at setViewPager, so a changed page count needs another
 * call.
 */
package kr.co.draralia.photostudio.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import kr.co.draralia.photostudio.R;

/**
 * @ClassName : CirclePageIndicator.java
 * @Description : ViewPager 페이지 수만큼 점을 그리고 현재 페이지의 점을 선택 표시
 */
public class CirclePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		viewPager.addOnPageChangeListener(this);

		// Existing dots are cleared so a repeated call does not append a second row.
		removeAllViews();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Dots are 10dp square with half that as left and right margin; at density 3.0 that is
		// 30px with 15px on each side.
		int size = (int) (10 * getResources().getDisplayMetrics().density);
		// A pager without an adapter gets no dots.
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			dot.setBackgroundResource(R.drawable.tutorial_indicator_dot);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, lp);
		}
		onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// A position outside the dot range leaves every dot unselected.
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
