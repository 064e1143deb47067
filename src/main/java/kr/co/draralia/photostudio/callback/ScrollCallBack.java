/*
 * Callbacks signalling that a scroll has started and that it ended.
 */
package kr.co.draralia.photostudio.callback;

public interface ScrollCallBack {

	void onScrollStart();

	void onScrollEnd();
	
}
