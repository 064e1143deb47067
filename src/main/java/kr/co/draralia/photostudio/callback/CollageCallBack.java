/*
 * Callbacks for frame taps with coordinates, frame selection and an unsaved-photo alert.
 */
package kr.co.draralia.photostudio.callback;

public interface CollageCallBack {

	void onClickImageFrame(int frameIndex, int x, int y);

	void onSelectFrame(int frameIndex);

	void onDoNotSavedPhotoAlert();

}
