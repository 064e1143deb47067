/*
 * Adds no behaviour to FrameLayout. The three constructors only forward to it, so the view can be
 * built in code or inflated from a layout, with or without a default style.
 */
package kr.co.draralia.photostudio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * @ClassName : PSViewGroup.java
 * @Description : 아이콘을 감싸는 버튼 영역 (레이아웃과 코드에서 사용)
 */
public class PSViewGroup extends FrameLayout {

	public PSViewGroup(Context context) {
		super(context);
	}

	public PSViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PSViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
