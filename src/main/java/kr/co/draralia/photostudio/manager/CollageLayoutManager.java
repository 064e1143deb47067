/*
 * Builds and drives a photo-collage editing screen as one shared instance. A String[] frame
 * description becomes a CollageInfo of sequences, each holding parts, and every part becomes a
 * CollageImageView plus a close-button overlay. The frame view shows a frame drawable merged with
 * a placeholder icon or a chosen gallery photo. All per-part state (photo, offsets, matrices,
 * flags) lives in parallel arrays indexed by one running part index that counts across sequences,
 * and each view's tag carries that index back into the touch and click handlers. A tap on an empty
 * frame asks CollageCallBack for a photo; drags and pinches move or zoom the photo, with offsets
 * and matrices clamped to the frame. The expected order is init(Activity, ...), then
 * onCollageFrameRatio to change the 1.0 scale, then init(seq, view, ...), then setGalleyBitmap and
 * setFrameImageBitmap to show a photo, saveCollageImage to write the result, and relese before
 * rebuilding.
 */
package kr.co.draralia.photostudio.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.callback.CollageCallBack;
import kr.co.draralia.photostudio.collage.CollageImageView;
import kr.co.draralia.photostudio.collage.CollageInfo;
import kr.co.draralia.photostudio.collage.CollagePart;
import kr.co.draralia.photostudio.collage.CollageSeq;
import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.util.CollageUtils;
import kr.co.draralia.photostudio.util.Utils;
import kr.co.draralia.photostudio.widget.PSViewGroup;

public class CollageLayoutManager { 
	
	private final String TAG = "CollageLayoutManager";
	private Context context = null;
	private Activity activity = null;
	private LayoutInflater layoutInflater = null;
	private CollageCallBack collageCallBack = null;
	
	/**
	 * Created eagerly when the class loads, so every caller of getInstance shares the same fields;
	 * state from one collage stays until relese or the next init clears it.
	 */
	private static CollageLayoutManager _instance = new CollageLayoutManager();
	public static CollageLayoutManager getInstance() {
		return _instance;
	}
	
	/**
	 * Screen size in pixels, read in init(Activity, ...); saveCollageImage centers its crop on
	 * these values, so they must be set before a save.
	 */
	private int widthPixel = 0;
	private int heightPixel = 0;
	
	/**
	 * Frame description built by init(seq, ...); it is null before that and after relese, and then
	 * initCollageFrame and setFrameImageBitmap do nothing.
	 */
	private CollageInfo ci = null;
	private int totalSeq = 0;
	private int totalPart = 0;
	/**
	 * Running cursor into the per-part arrays across all sequences. addPartToMainLayout writes
	 * each part at this index and then increments it, so with sequences of 1 and 2 parts the slots
	 * are 0, then 1 and 2. init(seq, ...) and relese set it back to 0.
	 */
	private int partIdx = 0;
	private int seqType = 0;
	
	/**
	 * Scale factors applied to every drawable size before drawing or laying out; init(Activity,
	 * ...) sets them to 1.0 and onCollageFrameRatio replaces them. Example: a 600-pixel frame with
	 * ratiox 0.5 is drawn 300 pixels wide.
	 */
	private float ratiox = 0.0f;
	private float ratioy = 0.0f;
	
	private DisplayMetrics displayMetrics = null;
	private LinearLayout linearCollageClose = null;
	private LinearLayout linearCollageView = null;
	
	/**
	 * Per-part matrices: matrix is the live image matrix, savedMatrix is the snapshot taken when a
	 * drag or zoom starts, and savedMatrix2 is the last matrix accepted by matrixTurning, which it
	 * falls back to when a zoom goes past the maximum.
	 */
	private Matrix[] matrix = null;
	private Matrix[] savedMatrix = null;
	private Matrix[] savedMatrix2 = null;
	private boolean[] isGalleryBitmap = null;
	private boolean[] isPinchZoom = null;
	
	// For Zooming 
	private PointF mid = null;
	/**
	 * Finger spacing measured when the second pointer goes down; the zoom factor is the current
	 * spacing divided by this.
	 */
	private float oldDist = 0.0f;
	/**
	 * Touch point of the latest ACTION_DOWN; the drag translation and the slide direction in
	 * setTopDrawableCenterPos are both measured from it.
	 */
	private PointF start = null;
	private float oldval = 0.0f;
	/**
	 * Per-part top-left offset of the photo inside its merged frame bitmap, in scaled pixels;
	 * setTopDrawableCenterPos keeps it between minus the overflow and zero.
	 */
	private float[] centerx = null;
	private float[] centery = null;
	private int oldIdx = 0;
	
	/**
	 * Point of the latest ACTION_DOWN, compared with the current point to decide which way
	 * setTopDrawableCenterPos moves the photo.
	 */
	private float pressedX = 0.0f;
	private float pressedY = 0.0f;

	
	private CollageImageView[] frameImage = null;
	private ImageView[] frameCloseImage = null;

	
	// For ZoomProgress
	private float mOldDist = 1f;
	/**
	 * Reset to 10 whenever the image group or the frame is rebuilt; beyond that it is only read
	 * and written through its accessors.
	 */
	private int progressPos = 10;
	
	// Use to drawing
	private Bitmap[] galleryBitmap = null;		
	/**
	 * While true, a tap on a frame no longer reaches setOnClickFrame, though drag and zoom still
	 * run.
	 */
	private boolean isPopupBottomFrame = false;
	private PSViewGroup[] viewGroupFrameClose = null;
	private String[] curSeq = null;
	private String savedBitmapPath = null;
	/**
	 * Gesture states held in mode: DRAG after one finger goes down, ZOOM after a second finger
	 * lands far enough away, NONE after any finger lifts.
	 */
	private final int NONE = 0; 
	
	private final int DRAG = 1; 
	private final int ZOOM = 2; 
	private int mode = NONE;
	
	/**
	 * SCALE only sizes the two-entry scale array; WIDTH and HEIGHT are its indexes.
	 */
	private enum SCALE { X, Y };
	private final int WIDTH = 0;
	private final int HEIGHT = 1;
	
	/**
	 * Must run before the other methods, since every drawable lookup and view creation goes
	 * through context, and the save crop uses the screen size read here.
	 */
	public void init(Activity activity, Context context, LayoutInflater layoutInflater, CollageCallBack collageCallBack) {
		this.activity = activity;
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.collageCallBack = collageCallBack;
		
		this.ratiox = 1.0f;
		this.ratioy = 1.0f;
		
		displayMetrics = Utils.getDisplayMetrics(activity);
		widthPixel = displayMetrics.widthPixels;
		heightPixel = displayMetrics.heightPixels;
	}
	
	/**
	 * Rebuilds from the last description passed to init(seq, ...); it returns true even when
	 * curSeq is still null and nothing was built.
	 */
	public boolean init(View view, boolean isTopDrawable, boolean isRatioResized) {
		init(curSeq, view, isTopDrawable, isRatioResized);
		
		return true;
	}
	
	public boolean init(String[] seq, View view, boolean isTopDrawable, boolean isRatioResized) {
		boolean ret = false;
		
		if (seq != null) {
			start = new PointF();
			mid = new PointF();
			oldDist = 1f;
			oldval = 0.0f;
			// Resets the gesture state and the shared part cursor so the new layout starts writing
			// the per-part arrays at index 0.
			oldIdx=PSConstant.DUMMY_VALUE;
			partIdx = 0;
			isPopupBottomFrame = false;
	
			// Count and type are parsed first, because initCollageLayoutManager reads totalSeq
			// entries and getSeqResId picks drawables by seqType.
			totalSeq = getTotalSeq(seq);
			seqType = getSeqType(seq);
			
			curSeq = seq;
			ci = new CollageInfo();
			ci.init(totalSeq);

			// The sequences and parts must exist in ci before initCollageFrame counts parts and
			// builds views from them.
			initCollageLayoutManager(seq);
			initCollageFrame(view, isTopDrawable, isRatioResized);
		
			ret = true;
		}
		
		return ret;
	}
	
	private void initCenter() {
		for (int idx=0;idx<totalPart;idx++) {
			centerx[idx] = 0.0f;
			centery[idx] = 0.0f;
		}
	}
	
	private void initMatrix() {
		for (int idx=0;idx<totalPart;idx++) {
			matrix[idx] = new Matrix();
			matrix[idx].reset();
			
			savedMatrix[idx] = new Matrix();
			savedMatrix[idx].reset();
			
			savedMatrix2[idx] = new Matrix();
			savedMatrix2[idx].reset();
		}
	}
	
	public boolean initImageGroup(boolean isRatioResized) {
		// When the collage is rebuilt for a new ratio, the arrays are kept so chosen photos and
		// their flags survive. Otherwise they are dropped, and initCollageFrame allocates them
		// again at the new part count.
		if (!isRatioResized) {
			frameImage = null;
			frameCloseImage = null;
			
			viewGroupFrameClose = null;
			
			// Use to drawing
			galleryBitmap = null;
			
			centerx = null;
			centery = null;
			matrix = null;
			savedMatrix = null;
			savedMatrix2 = null;
			isGalleryBitmap = null;
			isPinchZoom = null;
		}
		
		progressPos = 10;
		
		return true;
	}
	
	/**
	 * This loop and the one in initIsPinchZoom run to totalPart, so their arrays must already hold
	 * at least that many entries.
	 */
	public void initIsGalleryBitmap() {
		for (int idx=0;idx<totalPart;idx++) {
			isGalleryBitmap[idx] = false;
		}
	}
	
	public void initIsPinchZoom() {
		for (int idx=0;idx<totalPart;idx++) {
			isPinchZoom[idx] = false;
		}
	}
	
	/**
	 * Uses INVISIBLE, which keeps the layout space, while showAllLinearCollageClose hides with
	 * GONE.
	 */
	private void showLinearCollageClose(boolean isShow) {
		if (linearCollageClose != null) {
			if (isShow) {
				linearCollageClose.setVisibility(View.VISIBLE);
			} else {
				linearCollageClose.setVisibility(View.INVISIBLE);
			}
		}
	}
	 
	/**
	 * Captures the whole window, crops the collage area and writes it to a new media file. Returns
	 * false without saving when a resource is missing, or when a part has no photo and a callback
	 * is set to show the alert.
	 */
	public boolean saveCollageImage(Window window, View view, boolean isTopDrawable) {
		Log.d("ysw", "[saveCollageImage]");
		
		boolean ret = false;
		
		// check isGalleryBitmap
		int len = 0;
		// A null array gives length 0, so the check passes. With no callback, a part without a
		// photo does not stop the loop and the save proceeds.
		if (isGalleryBitmap != null) {
			len = isGalleryBitmap.length;
		}
		
		for (int idx=0;idx<len;idx++) {
			if (!isGalleryBitmap[idx]) {
				if (collageCallBack != null) {
					collageCallBack.onDoNotSavedPhotoAlert();
					return false;
				}
			}
		}

		// hide the close buttons while capturing
		showLinearCollageClose(false);
		
		// Close buttons are hidden only for the moment of the capture and shown again right after.
		Bitmap captureBitmap = Utils.captureScreenShot(window);
		showLinearCollageClose(true);
		
		// draw to bitmap
		BitmapDrawable bottomDrawable = null;
		BitmapDrawable collageTopMenuFrameSelectDrawable = null;
		BitmapDrawable collageTopMenuDummyDrawable = null;
		int bitmapWidth = 0;
		int bitmapHeight = 0;
		float scaledBitmapWidth = 0.0f;
		float scaledBitmapHeight = 0.0f;
		int collageTopMenuFrameSelectDrawableWidth = 0;
		int collageTopMenuFrameSelectDrawableHeight = 0;
		float scaledCollageTopMenuFrameSelectDrawableWidth = 0.0f;
		float scaledCollageTopMenuFrameSelectDrawableHeight = 0.0f;
		float collageTopMenuDummyDrawableWidth = 0.0f;
		float collageTopMenuDummyDrawableHeight = 0.0f;
		float scaledCollageTopMenuDummyDrawableWidth = 0.0f;
		float scaledCollageTopMenuDummyDrawableHeight = 0.0f;
		
		// The crop size is taken from this one frame drawable for every layout; the two top-bar
		// drawables only supply a height and the null checks.
		bottomDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.common_2part_two_seq);
		collageTopMenuFrameSelectDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.ps_collage_topbar_frame_select);
		collageTopMenuDummyDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.ps_collage_topbar_dummy);
		
		if (bottomDrawable == null) {
			ret = false;
		} else if (collageTopMenuFrameSelectDrawable == null) {
			ret = false;
		} else if (collageTopMenuDummyDrawable == null) {
			ret = false;
		} else {
			// png -> getBitmap()
			bitmapWidth = bottomDrawable.getBitmap().getWidth();// original width
			bitmapHeight = bottomDrawable.getBitmap().getHeight();// original height
			scaledBitmapWidth = bottomDrawable.getBitmap().getWidth()*ratiox; 
			scaledBitmapHeight = bottomDrawable.getBitmap().getHeight()*ratioy; 
			collageTopMenuFrameSelectDrawableWidth = collageTopMenuFrameSelectDrawable.getBitmap().getWidth();
			collageTopMenuFrameSelectDrawableHeight = collageTopMenuFrameSelectDrawable.getBitmap().getHeight();
			scaledCollageTopMenuFrameSelectDrawableWidth = collageTopMenuFrameSelectDrawable.getBitmap().getWidth()*ratiox; 
			scaledCollageTopMenuFrameSelectDrawableHeight = collageTopMenuFrameSelectDrawable.getBitmap().getHeight()*ratioy; 
			collageTopMenuDummyDrawableWidth = collageTopMenuDummyDrawable.getBitmap().getWidth();// original width
			collageTopMenuDummyDrawableHeight = collageTopMenuDummyDrawable.getBitmap().getHeight();// original height
			scaledCollageTopMenuDummyDrawableWidth = collageTopMenuDummyDrawable.getBitmap().getWidth()*ratiox; 
			scaledCollageTopMenuDummyDrawableHeight = collageTopMenuDummyDrawable.getBitmap().getHeight()*ratioy; 
			
			// Crop is centered horizontally and spans twice the scaled frame size. Example with a
			// 1080x1920 screen, a 500x400 frame, ratios 1.0 and a 100-pixel select bar: x =
			// 540-500 = 40, y = 960-400-100 = 460, crop 1000x800. The bar height is not scaled by
			// ratioy.
			float centerX = widthPixel/2.0f;
			float centerY = heightPixel/2.0f;
			float x = centerX-scaledBitmapWidth;
			float y = heightPixel/2-(int)(bitmapHeight*ratioy)-collageTopMenuFrameSelectDrawableHeight;
			
			// The (int) cast applies before the *2, so a scaled width of 250.7 gives 500, not 501.
			// createBitmap throws if the crop runs past the captured bitmap.
			Bitmap bitmap = Bitmap.createBitmap(captureBitmap, (int)x, (int)y, (int)scaledBitmapWidth*2, (int)scaledBitmapHeight*2);
			
			File outputFile = Utils.getOutputMediaFile();
			savedBitmapPath = outputFile.getPath();
			Utils.SaveBitmapToFileCache(bitmap, savedBitmapPath);
			
			// 사진을 SAVE하였습니다
			Utils.showToast(context, context.getString(R.string.msg_save_picture));
			
			// The media scanner broadcast makes the new file appear in the device gallery.
			context.getApplicationContext().sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse ("file://" + savedBitmapPath))); 
			
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Counts the parts across all sequences, allocates the per-part arrays, resets offsets,
	 * matrices and zoom flags, then builds the views sequence by sequence.
	 */
	public boolean initCollageFrame(View view, boolean isTopDrawable, boolean isRatioResized) {
		boolean ret = false;
		
		if ((view != null) && (ci != null)) {
			int seqOrientation = LinearLayout.HORIZONTAL;
			if (ci.isVertical()) {
				seqOrientation = LinearLayout.VERTICAL;
			}
			
			// Create Frame Image
			totalPart = 0;
			CollageSeq cs = null;
			for (int key=0;key<totalSeq;key++) {
				cs = ci.getSeqList(key);
				totalPart += cs.getTotalPart();
			}

			// Arrays are allocated only when null, so after initImageGroup(true) the existing ones
			// are reused and must still match totalPart.
			if (frameImage == null) {
				frameImage = new CollageImageView[totalPart];
			}
			
			if (frameCloseImage == null) {
				frameCloseImage = new ImageView[totalPart];
			}
			
			if (viewGroupFrameClose == null) {
				viewGroupFrameClose = new PSViewGroup[totalPart];
			}
			
			if (galleryBitmap == null) {
				galleryBitmap = new Bitmap[totalPart];
			}
			
			if (centerx == null) {
				centerx = new float[totalPart];
			}
			
			if (centery == null) {
				centery = new float[totalPart];
			}
			
			if (matrix == null) {
				matrix = new Matrix[totalPart];
			}
			
			if (savedMatrix == null) {
				savedMatrix = new Matrix[totalPart];
			}
			
			if (savedMatrix2 == null) {
				savedMatrix2 = new Matrix[totalPart];
			}
			
			// Photo flags are cleared only when the array is allocated, so a kept array keeps its
			// flags across a rebuild. Offsets, matrices and zoom flags are reset by the three
			// calls below every time.
			if (isGalleryBitmap == null) {
				isGalleryBitmap = new boolean[totalPart];
				initIsGalleryBitmap();
			}
			
			if (isPinchZoom == null) {
				isPinchZoom = new boolean[totalPart];
			}
			
			initCenter();
			initMatrix();
			initIsPinchZoom();
			
			for (int idx=0;idx<totalSeq;idx++) {
				cs = ci.getSeqList(idx);
				
				addPartToMainLayout(view, idx, cs, seqOrientation, isTopDrawable, isRatioResized);
			}
			
			progressPos = 10;
			
			ret = true;
		}
		
		
		return ret;
	}
	
	/**
	 * Draws the frame image and, if requested, the gallery photo (or the placeholder icon) on top of it.
	 */
	public Bitmap getMergeBitmap(int idx, int resid, boolean isInitializing, MotionEvent event,  
									int seqOrientation, int partOrientation, int totalPart, boolean showUp, boolean isRatioResized) {
		
		// Draws the frame at its scaled size, then the photo or placeholder, scaled by one ratio
		// and placed at centerx/centery, which setTopDrawableCenterPos updates from the touch
		// event. Returns null when context is missing or a drawable is null.
		if (context == null) return null;
		
		// png image
		BitmapDrawable mask = (BitmapDrawable)context.getResources().getDrawable(resid);
		if  (mask == null) return null;
		
		// gallery image
		BitmapDrawable photo = null;
		int topImage = getTopImage(idx);
		
		// With no gallery photo, the placeholder icon from getTopImage is drawn instead.
		if (galleryBitmap[idx] == null) {
			photo = (BitmapDrawable)context.getResources().getDrawable(topImage);
		} else {
			photo = new BitmapDrawable(galleryBitmap[idx]);
		}

		if (photo == null) return null;
		
		// png -> getBitmap()
		float maskBitmapWidth = mask.getBitmap().getWidth();// original width
		float maskBitmapHeight = mask.getBitmap().getHeight();// original height
		float scaledMaskBitmapWidth = maskBitmapWidth*ratiox;
		float scaledMaskBitmapHeight = maskBitmapHeight*ratioy;
		
		// create Bitmap
		Bitmap bitmap = Bitmap.createBitmap((int)scaledMaskBitmapWidth, (int)scaledMaskBitmapHeight, Bitmap.Config.ARGB_8888);
		// Output bitmap has the scaled frame size, so a photo shifted by a negative offset is
		// clipped at the frame edges.
		Canvas canvas = new Canvas(bitmap);
		
		// gallery image
		float bitmapWidth = photo.getBitmap().getWidth();
		float bitmapHeight = photo.getBitmap().getHeight();
		
		// Width and height get the same ratio, so the photo keeps its aspect ratio.
		float scale[] = getTopDrawableScale(idx, resid, isInitializing, seqOrientation, partOrientation, totalPart, mask,  
									scaledMaskBitmapWidth, scaledMaskBitmapHeight, bitmapWidth, bitmapHeight);
		
		float scaledBitmapWidth = bitmapWidth*scale[WIDTH];
		float scaledBitmapHeight = bitmapHeight*scale[HEIGHT];
		
		// Frame is drawn first and the photo on top of it.
		mask.setBounds(0, 0, (int)scaledMaskBitmapWidth, (int)scaledMaskBitmapHeight);
		mask.draw(canvas);
		
		// On a ratio rebuild the square-frame centering step is skipped.
		setTopDrawableCenterPos(idx, event, topImage, photo, (isRatioResized ? false : isInitializing), scale,
								maskBitmapWidth, maskBitmapHeight, bitmapWidth, bitmapHeight,
								scaledMaskBitmapWidth, scaledMaskBitmapHeight, scaledBitmapWidth, scaledBitmapHeight);
		
		// With showUp false only the frame is drawn, though the offsets above are still updated.
		if (showUp) {
			photo.setBounds((int)centerx[idx], (int)centery[idx], (int)(centerx[idx]+scaledBitmapWidth), (int)(centery[idx]+scaledBitmapHeight));
			photo.draw(canvas);
		}
		
		return bitmap;
	}
	
	private float[] getTopDrawableScale(int idx, int resid, boolean isInitializing,  
			int seqOrientation, int partOrientation,	int totalPart, Drawable mask,  
			float scaledMaskBitmapWidth, float scaledMaskBitmapHeight, float bitmapWidth, float bitmapHeight) {
		// The 0.5 defaults are replaced by the single ratio from CollageUtils before returning.
		final float[] scale = new float[CollageLayoutManager.SCALE.values().length];
		scale[WIDTH] = 0.5f;
		scale[HEIGHT] = 0.5f;
		
		boolean needLeftScroll = CollageUtils.isNeedLeftScroll(scaledMaskBitmapWidth, scaledMaskBitmapHeight, bitmapWidth, bitmapHeight);
		boolean needDownScroll = CollageUtils.isNeedDownScroll(scaledMaskBitmapWidth, scaledMaskBitmapHeight, bitmapWidth, bitmapHeight);
		float ratio = CollageUtils.getFrameRatio(needLeftScroll, needDownScroll, scaledMaskBitmapWidth, scaledMaskBitmapHeight, bitmapWidth, bitmapHeight);
		
		scale[WIDTH] = ratio;
		scale[HEIGHT] = ratio;
		
		return scale;
	}
	
	/**
	 * Updates the photo offsets for part idx. Square frames are centered on the initializing pass,
	 * a move event shifts the photo by a fixed step along the dominant slide axis, and an exact
	 * scale of 1 re-centers it.
	 */
	private boolean setTopDrawableCenterPos(int idx, MotionEvent event, int topImage, Drawable photo,  
									boolean isInitializing, float scale[], 
									final float maskBitmapWidth, final float maskBitmapHeight,	
									final float bitmapWidth, final float bitmapHeight, final float scaledMaskBitmapWidth, final float scaledMaskBitmapHeight, 
									float scaledBitmapWidth, float scaledBitmapHeight) {   
		
		// Overflow of the scaled photo beyond the frame on each axis; offsets are clamped to
		// [-overflow, 0]. Example: a 400-wide frame and a 600-wide photo give 200, so centerx
		// stays between -200 and 0 and the larger photo always covers the frame width.
		final float scaleWidth = Math.abs(scaledMaskBitmapWidth-scaledBitmapWidth);
		final float scaleHeight = Math.abs(scaledMaskBitmapHeight-scaledBitmapHeight);
		
		final boolean maskIsWide = maskBitmapWidth > maskBitmapHeight;
		final boolean maskIsSquare = maskBitmapWidth == maskBitmapHeight;
		final boolean photoIsWide = scaledBitmapWidth > scaledBitmapHeight;
		
		// init
		if (isInitializing && maskIsSquare) {
			// Wide photo in a square frame starts at the left edge and is centered vertically; a
			// tall or square photo is centered horizontally and starts at the top.
			if (photoIsWide) {
				centerx[idx] = 0.0f;
				centery[idx] = (scaledMaskBitmapHeight/2)-(scaledBitmapHeight/2);
			} else {
				centerx[idx] = (scaledMaskBitmapWidth/2)-(scaledBitmapWidth/2);
				centery[idx] = 0.0f;
			}
		}
		
		if (event != null) {   
			float x = event.getX();   
			float y = event.getY();
			
			// diffX and diffY compare with the press point, while the slide direction compares
			// with start; both points are set on ACTION_DOWN.
			float diffX = pressedX - x;
			float diffY = pressedY - y;
			float ratioLimit = 2.0f;
			float scaleX = event.getX()-start.x;
			float scaleY = event.getY()-start.y;
			// A slide counts only when one axis moves more than twice the other. Example: dx -30,
			// dy 10 gives sx 3, a left slide; dx 15, dy 10 gives 1.5 and 0.67, no slide. With dy
			// 0, float division gives infinity; with both 0 it gives NaN and no slide is chosen.
			float sx = Math.abs(scaleX)/Math.abs(scaleY);
			float sy = Math.abs(scaleY)/Math.abs(scaleX);
			boolean slidingLeft = false;
			boolean slidingRight = false;
			boolean slidingTop = false;
			boolean slidingBottom = false;
			
			if ((event.getX() < start.x) && (sx > ratioLimit)) {
				slidingLeft = true;
			} else if ((event.getX() > start.x) && (sx > ratioLimit)) {
				slidingRight = true;
			} else if ((event.getY() < start.y) && (sy > ratioLimit)) {
				slidingTop = true;
			} else if ((event.getY() > start.y) && (sy > ratioLimit)) {
				slidingBottom = true;
			} 
			
			float[] matrixvalues = new float[9];
			matrix[idx].getValues(matrixvalues);
			// move faster while the matrix is untouched
			float mat = 1.0f;
			// Step is 2 pixels per event, or 10 while this part's matrix is still the identity.
			if (matrix[idx].isIdentity()) {
				mat = 5.0f;
			}
		
			// On the initializing pass the event does not move the offsets.
			if (!isInitializing) {
				// Wide frames check vertical slides first; the slide flags exclude each other, so
				// only one axis moves per event.
				if (maskIsWide) {
					if (slidingTop || slidingBottom) {
						// A finger above the press point gives diffY > 0 and moves the photo up.
						if (diffY > 0) { 
							centery[idx] = centery[idx] - 2.0f*mat;
						} else {
							centery[idx] = centery[idx] + 2.0f*mat;
						}
						if (-scaleHeight > centery[idx]) {
							centery[idx] = -scaleHeight;
						}
						if (0 < centery[idx]) {
							centery[idx] = 0;
						}
					} else if (slidingLeft || slidingRight) {
						if (diffX > 0) {
							centerx[idx] = centerx[idx] - 2.0f*mat;
						} else {
							centerx[idx] = centerx[idx] + 2.0f*mat;	
						}
						
						if (-scaleWidth > centerx[idx]) {
							centerx[idx] = -scaleWidth;
						}
						if (0 < centerx[idx]) {
							centerx[idx] = 0;
						}
					}
				} else {
					if (slidingLeft || slidingRight) {
						if (diffX > 0) {
							centerx[idx] = centerx[idx] - 2.0f*mat;
						} else {
							centerx[idx] = centerx[idx] + 2.0f*mat;
						}
						if (-scaleWidth > centerx[idx]) {
							centerx[idx] = -scaleWidth;
						}
						if (0 < centerx[idx]) {
							centerx[idx] = 0;
						}
					} else if (slidingTop || slidingBottom) {
						if (diffY > 0) { 
							centery[idx] = centery[idx] - 2.0f*mat;
						} else {
							centery[idx] = centery[idx] + 2.0f*mat;
						}
						if (-scaleHeight > centery[idx]) {
							centery[idx] = -scaleHeight;
						}
						if (0 < centery[idx]) {
							centery[idx] = 0;
						}
					}
				}
			}
		}
		
		// At an exact scale of 1 both axes are re-centered and pinch zoom is marked off,
		// overriding any slide above; any other scale marks the part as zoomable.
		if ((scale[WIDTH] == 1) && (scale[HEIGHT] == 1)) {
			centerx[idx] = (scaledMaskBitmapWidth/2)-(scaledBitmapWidth/2);
			centery[idx] = (scaledMaskBitmapHeight/2)-(scaledBitmapHeight/2);
			
			isPinchZoom[idx] = false;
		} else {
			isPinchZoom[idx] = true;
		}
		
		return true;
	}
	
	/**
	 * Create Collage layout
	 */
	private boolean addPartToMainLayout(View view, int seqKey, CollageSeq cs, int seqOrientation, boolean isTopDrawable, boolean isRatioResized) {
		// Builds one row or column per sequence: a frame view per part in linearCollageView and a
		// matching close overlay in linearCollageClose.
		boolean ret = false;
		
		if (cs != null) {
			// Parts run across the sequence direction: vertical sequences get horizontal part
			// rows, and horizontal sequences get vertical part columns.
			int partOrientation= LinearLayout.VERTICAL;
			if (seqOrientation == LinearLayout.VERTICAL) {
				partOrientation = LinearLayout.HORIZONTAL;
			}
			
			LinearLayout linearFrameGroup = new LinearLayout(context);   
			linearFrameGroup.setOrientation(partOrientation);
			
			// create a linear view for Close Button
			LinearLayout linearFrameCloseGroup = new LinearLayout(context);   
			linearFrameCloseGroup.setOrientation(partOrientation);
			
			// This local totalPart is the part count of this sequence, not the field holding the
			// collage total.
			int totalPart = cs.getTotalPart();
			for (int partNo=0;partNo<totalPart;partNo++) {
				centerx[partIdx] = 0.0f;
				centery[partIdx] = 0.0f;
				
				CollagePart cp = cs.getPart(partNo);
				if (cp == null) {
					return false;
				}
				
				// Collage Frame
				int resid = cp.getResId();
				int closeResid = cp.getCloseResId();
				
				// create a group
				frameImage[partIdx] = new CollageImageView(context, resid);
				frameImage[partIdx].setFrameInfo(seqKey, partNo, totalSeq, totalPart, seqOrientation, partOrientation, ratiox, ratioy);
				// The tag carries the global part index; the touch and close handlers read it back
				// to reach the right array slots.
				frameImage[partIdx].setTag(partIdx);
				frameImage[partIdx].setScaleType(ImageView.ScaleType.MATRIX);
				
				// Both listener setup calls read the partIdx field, so they must run before it is
				// incremented at the end of the loop.
				setFrameImageOnTouchListener(resid, seqKey);
				
				// The first draw uses isInitializing true and no event, so only the square-frame
				// centering in setTopDrawableCenterPos applies.
				Bitmap mergedBitmap = getMergeBitmap(partIdx, resid, true, null, seqOrientation, partOrientation, totalPart, isTopDrawable, isRatioResized);
				if (mergedBitmap != null) {
					frameImage[partIdx].setImageBitmap(mergedBitmap);
				}
				
				linearFrameGroup.addView(frameImage[partIdx]);
						
				// Close overlay: a PSViewGroup with the close frame as background, sized to that
				// drawable's scaled intrinsic size, holding the close icon pinned top-left.
				viewGroupFrameClose[partIdx] = new PSViewGroup(context);
				viewGroupFrameClose[partIdx].setBackgroundResource(closeResid);
			
				// Close Button
				setOnClickListenerframeCloseImage(resid, seqOrientation, partOrientation, totalPart);
				
				// Close
				FrameLayout.LayoutParams frameParamClose = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// The close icon used below is created inside setOnClickListenerframeCloseImage,
				// so that call must stay before its layout params are set.
				frameParamClose.gravity = Gravity.LEFT|Gravity.TOP;
				
				// 왼쪽에서 추가
				frameCloseImage[partIdx].setLayoutParams(frameParamClose);
				
				viewGroupFrameClose[partIdx].addView(frameCloseImage[partIdx]);
				
				// Example: a 300x200 close drawable with ratios 0.5 gives a 150x100 overlay.
				Drawable dViewGroupFrameClose = context.getResources().getDrawable(closeResid);
				float scaledDrawableViewGroupFrameCloseWidth = dViewGroupFrameClose.getIntrinsicWidth() * ratiox;
				float scaledDrawableViewGroupFrameCloseHeight = dViewGroupFrameClose.getIntrinsicHeight() * ratioy;
				
				FrameLayout.LayoutParams viewGroupFrameCloseParam = new FrameLayout.LayoutParams((int)scaledDrawableViewGroupFrameCloseWidth, (int)scaledDrawableViewGroupFrameCloseHeight);
				viewGroupFrameCloseParam.gravity = Gravity.LEFT | Gravity.TOP;
				viewGroupFrameCloseParam.leftMargin = 0;
				viewGroupFrameCloseParam.topMargin = 0;
				viewGroupFrameClose[partIdx].setLayoutParams(viewGroupFrameCloseParam);
				
				linearFrameCloseGroup.addView(viewGroupFrameClose[partIdx]);
				
				partIdx = partIdx+1;
			}
				
			// Containers are looked up once and cached, and relese clears them so the next build
			// finds them again. Each sequence appends its group, so the groups line up in
			// seqOrientation.
			if (linearCollageView == null) {
				linearCollageView = view.findViewById(R.id.linearCollageView);
				linearCollageView.setOrientation(seqOrientation);
			}
			
			linearCollageView.addView(linearFrameGroup);
			
			FrameLayout.LayoutParams frameParamView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			frameParamView.gravity=Gravity.CENTER_HORIZONTAL;
			linearCollageView.setLayoutParams(frameParamView);
			
			if (linearCollageClose == null) {
				linearCollageClose = view.findViewById(R.id.linearCollageClose);
				linearCollageClose.setOrientation(seqOrientation);
			}
			
			linearCollageClose.addView(linearFrameCloseGroup);
			FrameLayout.LayoutParams frameParamCloseView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			frameParamCloseView.gravity=Gravity.LEFT | Gravity.TOP;
			linearCollageClose.setLayoutParams(frameParamCloseView);
			
			// Runs after each sequence, so the close icons of parts that already have photos
			// appear as soon as their sequence is built.
			showCloseButtonForIsGalleryBitmap();
			
			ret = true;
		}
		
		return ret;
	}
	 
	// frameImage
	private void setFrameImageOnTouchListener(final int resid, final int seqKey) {
		frameImage[partIdx].setOnTouchListener(new View.OnTouchListener() {   
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				// Index comes from the view tag rather than partIdx, which has moved past the last
				// part by the time a touch arrives.
				int idx = (Integer)v.getTag();
				
				// Compares the raw action, so only the first finger's down counts as a tap; a tap
				// on an empty frame asks for a photo.
				if ((event.getAction() == MotionEvent.ACTION_DOWN) && (!isPopupBottomFrame)) {
					setOnClickFrame(idx, resid, seqKey); 
				}
				
				// For Zooming 
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// When a single pointer at the device begins to touch the screen
					case MotionEvent.ACTION_DOWN:
						setOnActionDown(idx, event); 
						break;
						
					// another pointer touches the screen: start zooming
					case MotionEvent.ACTION_POINTER_DOWN:
						setOnActionPointerDown(idx, event);
						break;
				
					case MotionEvent.ACTION_POINTER_UP: 
					case MotionEvent.ACTION_UP:
						// Lifting any finger ends the gesture; later moves change nothing until a
						// new down sets the mode.
						mode = NONE;
						break;
					
					case MotionEvent.ACTION_MOVE:
						setOnActionMove(idx, resid, event, seqKey);
						break;
				}
				
				// Matrix is applied after every event, including ones that did not change it.
				frameImage[idx].setImageMatrix(matrix[idx]);   
				 
				// Returning true keeps the move and pointer events coming to this view.
				return true;
			}  
		});    
	}
	
	private void setOnActionPointerDown(int idx, MotionEvent event) {
		// A spacing of 10 pixels or less does not start a zoom, which keeps later spacings from
		// being divided by a tiny oldDist.
		oldDist = spacing(event);
		if (oldDist > 10f) {
			savedMatrix[idx].set(matrix[idx]);
			midPoint(mid, event);
			mode = ZOOM;
			Log.d(TAG, "mode=ZOOM");
		}
	}
	
	/**
	 * If there is a gallery image, drags or zooms it according to the gesture.
	 */
	private boolean setOnActionMove(int idx, int resid, MotionEvent event, int seqKey) {
		if (mode == DRAG) {
			// Each move restores the snapshot and applies the whole displacement from start, so
			// translations do not pile up across events.
			matrix[idx].set(savedMatrix[idx]);  
			float x = event.getX()-start.x;   
			float y = event.getY()-start.y;
			
			// Without a photo the matrix stays at the snapshot. With one, the merged bitmap is
			// redrawn first so the offsets in setTopDrawableCenterPos follow the same event.
			if (galleryBitmap[idx] != null) {
				setFrameImageBitmap(resid, idx, event, seqKey);
				matrix[idx].postTranslate(x, y);
			}
		} else if (mode == ZOOM) {
			float newDist = spacing(event);  
			if ((newDist > 10f) && (galleryBitmap[idx] != null)) {
				// Example: fingers 200 pixels apart at pointer down and 300 now give a scale of
				// 1.5 about the midpoint saved then.
				float scale = newDist/oldDist;
				matrix[idx].set(savedMatrix[idx]);
				matrix[idx].postScale(scale, scale, mid.x, mid.y);
			}
		}
		
		float[] matrixValues = new float[9];
		matrix[idx].getValues(matrixValues);
		
		// Every move ends with clamping, which also records the accepted matrix in savedMatrix2.
		matrixTurning(idx, frameImage[idx]);
		
		return true;
	}
	
	// actionDown
	private void setOnActionDown(int idx, MotionEvent event) {
		pressedX = event.getX();
		pressedY = event.getY();
		
		oldval = event.getX()+event.getY();
		// This snapshot is where DRAG moves start from.
		savedMatrix[idx].set(matrix[idx]);   
		start.set(event.getX(), event.getY());   
		mode = DRAG;
		Log.d(TAG, "mode=DRAG");
	}
	
	/**
	 * Only an empty frame reacts: its offsets, zoom flag and matrices are reset and the callback
	 * is asked for a photo for idx. A frame with a photo only updates oldIdx.
	 */
	private void setOnClickFrame(int idx, int resid, int seqKey) {
		//  check null
		if (galleryBitmap[idx]==null) {  
			 Log.d("ysw", "[idx changed!!]");
			centerx[idx] = 0.0f;
			centery[idx] = 0.0f;
		
			isPinchZoom[idx] = false;
			
			matrix[idx].reset();
		
			savedMatrix[idx].reset();
		
			savedMatrix2[idx].reset();
		
			
			if ((collageCallBack != null)) {
				collageCallBack.onClickImageFrame(idx, resid, seqKey);
			}
		
		}
		
		oldIdx=idx;
	}
	 
	private void setOnClickListenerframeCloseImage(final int resid, final int seqOrientation, final int partOrientation, final int totalPart) {
		// Creates the close icon at the current partIdx and tags it with that index for the click
		// handler.
		frameCloseImage[partIdx] = new ImageView(context);   
		frameCloseImage[partIdx].setTag(partIdx);
		 
		frameCloseImage[partIdx].setImageResource(R.drawable.collage_x);

		frameCloseImage[partIdx].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int idx = (Integer)v.getTag();
				Log.i("ysw", "[onClick:idx+"+idx);

				Utils.setGoogleAnalytics(context, "C_0034_갤러리_닫기_선택");
						
				// Closing clears the photo and its flags and matrices, then redraws the frame with
				// the placeholder as on the first build, and resets oldIdx.
				if (frameImage[idx] != null) {		
					
					isGalleryBitmap[idx] = false;
					isPinchZoom[idx] = false;
					
					galleryBitmap[idx] = null;
					
					matrix[idx].reset();
					
					savedMatrix[idx].reset();
					savedMatrix2[idx].reset();
					
					// Create Bitmap					
					Bitmap mergedBitmap = getMergeBitmap(idx, resid, true, null, seqOrientation, partOrientation, totalPart, true, false);
					  
					frameImage[idx].setImageBitmap(mergedBitmap);
					frameImage[idx].setImageMatrix(matrix[idx]);  
														
					oldIdx=PSConstant.DUMMY_VALUE;
				}
					
				// The icon is hidden whether or not the frame view exists.
				deleteCloseButton(idx);
			}
		});
	} 
	
	/**
	 * Only the entry at closeIdx changes; an index outside 0 to totalPart-1 does nothing.
	 */
	public void deleteCloseButton(int closeIdx) {
		for (int idx=0;idx<totalPart;idx++) {
			if ((frameCloseImage[idx]!=null) && (idx == closeIdx)) {
				frameCloseImage[idx].setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Makes the close container visible, then shows each close icon only where its part has a
	 * photo, so empty frames have no close icon.
	 */
	public void showCloseButtonForIsGalleryBitmap() {
		showAllLinearCollageClose(true);
		
		for (int idx=0;idx<totalPart;idx++) {
			if ((frameImage[idx]!=null) && (frameCloseImage[idx]!=null)) {
				if (isGalleryBitmap[idx]) {
					frameCloseImage[idx].setVisibility(View.VISIBLE);
				} else {
					frameCloseImage[idx].setVisibility(View.GONE);
				}
			}
		}
	}
	 
	public void showAllLinearCollageClose(boolean visibleOption) {
		if (linearCollageClose != null){
			if (visibleOption) {
				linearCollageClose.setVisibility(View.VISIBLE);
			} else {
				linearCollageClose.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Redraws part idx with its current photo and the given event, using isInitializing false so
	 * the offsets can move. The part count passed down is that of sequence seqKey. The photo flag
	 * for idx is set whenever ci exists.
	 */
	public boolean setFrameImageBitmap(int resid, int idx, MotionEvent event, int seqKey) {
		boolean ret = false;
		
		// Returns false before ci exists or after relese.
		if (ci == null) {
			return ret;
		}
		
		// Same orientation rule as initCollageFrame and addPartToMainLayout.
		int seqOrientation = LinearLayout.HORIZONTAL;
		if (ci.isVertical()) {
			seqOrientation = LinearLayout.VERTICAL;
		}
		
		int partOrientation = LinearLayout.VERTICAL;
		if (seqOrientation == LinearLayout.VERTICAL) {
			partOrientation = LinearLayout.HORIZONTAL;
		}
	
		CollageSeq cs = ci.getSeqList(seqKey);
		int totalPart = cs.getTotalPart();
		
		Bitmap mergedBitmap = getMergeBitmap(idx, resid, false, event, seqOrientation, partOrientation, totalPart, true, false);
		frameImage[idx].setImageBitmap(mergedBitmap);
		
		isGalleryBitmap[idx] = true;
		ret = true;
		
		return ret;
	}
	 
	/**
	 * Receive a gallery image for the given frame.
	 * @param bm
	 */
	public void setGalleyBitmap(Bitmap bm, int idx) {
		// Only stores the photo; it appears once setFrameImageBitmap or a rebuild redraws part
		// idx.
		galleryBitmap[idx] = bm;
	}
	
	/**
	 * Keeps the image inside the frame bounds and limits the zoom.
	 * @param idx
	 * @param imageView
	 */
	private void matrixTurning(int idx, ImageView imageView) {
		// Works on the matrix values directly. Translation is clamped to the view edges and a zoom
		// past PSConstant.IMAGE_MAX_SCALE is undone. Small images are kept from shrinking and
		// large ones fitted, and any axis smaller than the view is centered. The result goes to
		// matrix and savedMatrix2.
		float[] matrixValues = new float[9];
		matrix[idx].getValues(matrixValues);
		float[] matrixValues2 = new float[9];
		savedMatrix2[idx].getValues(matrixValues2);
		
		// View size is compared with the drawable size times the current scale.
		int imageBitmapWidth = imageView.getWidth();
		int imageBitmapHeight = imageView.getHeight();
		
		Drawable d = imageView.getDrawable();
		if (d != null) {
			int imageWidth = d.getIntrinsicWidth();
			int imageHeight = d.getIntrinsicHeight();
			int scaleWidth = (int)(imageWidth*matrixValues[Matrix.MSCALE_X]);
			int scaleHeight =  (int)(imageHeight*matrixValues[Matrix.MSCALE_Y]);
		 
			// Left & Right
			if (matrixValues[Matrix.MTRANS_X] < imageBitmapWidth-scaleWidth) {
				// Translation is held in [view - scaled, 0]. Example: view 400 wide, image scaled
				// to 600: MTRANS_X stays between -200 and 0. For a narrower image the lower bound
				// is positive, and the upper bound then sets it to 0.
				matrixValues[Matrix.MTRANS_X] = imageBitmapWidth-scaleWidth;
			}
			 
			// Up & Down
			if (matrixValues[Matrix.MTRANS_Y] < imageBitmapHeight-scaleHeight) {		
				matrixValues[Matrix.MTRANS_Y] = imageBitmapHeight-scaleHeight;
			}
			
			if (matrixValues[Matrix.MTRANS_X] > 0) {
				matrixValues[Matrix.MTRANS_X] = 0.0f;
			}
			
			if (matrixValues[Matrix.MTRANS_Y] > 0) {
				matrixValues[Matrix.MTRANS_Y] = 0.0f;
			}
			
			// limit max zoom
			if ((matrixValues[Matrix.MSCALE_X] > PSConstant.IMAGE_MAX_SCALE) || (matrixValues[Matrix.MSCALE_Y] > PSConstant.IMAGE_MAX_SCALE)) { 
				// Past the maximum, scale and translation go back to the last accepted values from
				// savedMatrix2.
				matrixValues[Matrix.MSCALE_X] = matrixValues2[Matrix.MSCALE_X];
				matrixValues[Matrix.MSCALE_Y] = matrixValues2[Matrix.MSCALE_Y];
				
				matrixValues[Matrix.MTRANS_X] = matrixValues2[Matrix.MTRANS_X];
				matrixValues[Matrix.MTRANS_Y] = matrixValues2[Matrix.MTRANS_Y];
			}
			
			// An image that fits the view at its own size is never scaled below 1.
			if(imageWidth <= imageBitmapWidth && imageHeight <= imageBitmapHeight) {
				if (matrixValues[Matrix.MSCALE_X] < 1) {
					matrixValues[Matrix.MSCALE_X] = 1.0f;
				}
				if (matrixValues[Matrix.MSCALE_Y] < 1) {
					matrixValues[Matrix.MSCALE_Y] = 1.0f;
				}		
			} else if (scaleWidth < imageBitmapWidth && scaleHeight < imageBitmapHeight) {
				// A larger image scaled below the view on both axes is fitted: by width when it is
				// at least as wide as tall, by height when taller. Example: view 400x300, image
				// 800x600 at scale 0.25 gives 200x150, which fits both, so the scale becomes
				// 400/800 = 0.5.
				int doValid = 0;
				if (imageWidth < imageHeight) {
					doValid = 1;
				}
				if (doValid == 0) {
					matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] =  (float)imageBitmapWidth / (float)imageWidth;
				}
				if (doValid == 1) {
					matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] =  (float)imageBitmapHeight / (float)imageHeight;
				}
				// re-calculating
				scaleWidth = (int)(imageWidth*matrixValues[Matrix.MSCALE_X]);
				// If fitting one axis pushed the other past the view, the scale is reduced to fit
				// that axis instead.
				scaleHeight = (int)(imageHeight*matrixValues[Matrix.MSCALE_Y]);
				if (scaleWidth > imageBitmapWidth) {
					matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] =  (float)imageBitmapWidth / (float)imageWidth;
				}
				if (scaleHeight > imageBitmapHeight) {
					matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] =  (float)imageBitmapHeight / (float)imageHeight;
				}
			}
			
			scaleWidth = (int)(imageWidth*matrixValues[Matrix.MSCALE_X]);
			scaleHeight =  (int)(imageHeight*matrixValues[Matrix.MSCALE_Y]);
			
			// Any axis still smaller than the view is centered. Example: view 400, scaled 300:
			// translation 50.
			if (scaleWidth < imageBitmapWidth) {
				matrixValues[Matrix.MTRANS_X] = (imageBitmapWidth/2f)-(scaleWidth/2f);
			}
			
			if (scaleHeight < imageBitmapHeight) {
				matrixValues[Matrix.MTRANS_Y] = (imageBitmapHeight/2f)-(scaleHeight/2f);
			}
	
			matrix[idx].setValues(matrixValues);
			// Stored as the last accepted matrix for the max-zoom fallback.
			savedMatrix2[idx].set(matrix[idx]);	
		}//end of if (d != null) {
	}
	
	/**
	 * Chooses the frame drawable from one sequence's part count, the collage seqType and the
	 * orientation, comparing with the ordinals of PSConstant.PART and PSConstant.SEQ. Combinations
	 * without a branch, including PART.NO and SEQ.ONE, keep the default.
	 */
	private int getSeqResId(int partCnt, boolean isVertical) {
		int resid = R.drawable.common_1part;
		
		if (partCnt == PSConstant.PART.NO.ordinal()) {
			
		} else if (partCnt == PSConstant.PART.ONE.ordinal()) {
			
			if (seqType == PSConstant.SEQ.ONE.ordinal()) {
				
			} else if (seqType == PSConstant.SEQ.TWO.ordinal()) {
				if (isVertical) {
					resid = R.drawable.verti_1part_two_seq;
				} else {
					resid = R.drawable.hori_1part_two_seq;
				}
			} else if (seqType == PSConstant.SEQ.THREE.ordinal()) {
				if (isVertical) {
					resid = R.drawable.verti_1part_three_seq;
				} else {
					resid = R.drawable.hori_1part_three_seq;
				}
			}
		} else if (partCnt == PSConstant.PART.TWO.ordinal()) {
			
			if (seqType == PSConstant.SEQ.ONE.ordinal()) {
				
			} else if (seqType == PSConstant.SEQ.TWO.ordinal()) {
				if (isVertical) {
					resid = R.drawable.common_2part_two_seq;
				} else {
					resid = R.drawable.common_2part_two_seq;
				}
			} else if (seqType == PSConstant.SEQ.THREE.ordinal()) {
				if (isVertical) {
					resid = R.drawable.hori_3part_two_seq;
				} else {
					resid = R.drawable.verti_3part_two_seq;
				}
			}
		} else if (partCnt == PSConstant.PART.THREE.ordinal()) {
			if (seqType == PSConstant.SEQ.ONE.ordinal()) {
				
			} else if (seqType == PSConstant.SEQ.TWO.ordinal()) {
				if (isVertical) {
					resid = R.drawable.verti_3part_two_seq;
				} else {
					resid = R.drawable.hori_3part_two_seq;
				}
			} else if (seqType == PSConstant.SEQ.THREE.ordinal()) {
				resid = R.drawable.common_3part_three_seq;
			}
		} 
		
		return resid;
	}
	
	/**
	 * Same branches as getSeqResId, returning the matching close-layer drawable, so a part's frame
	 * and its close overlay come from the same case.
	 */
	private int getSeqCloseResId(int partCnt, boolean isVertical) {
		int resid = R.drawable.common_1part_close;
		
		if (partCnt == PSConstant.PART.NO.ordinal()) {
			
		} else if (partCnt == PSConstant.PART.ONE.ordinal()) {
			
			if (seqType == PSConstant.SEQ.ONE.ordinal()) {
				
			} else if (seqType == PSConstant.SEQ.TWO.ordinal()) {
				if (isVertical) {
					resid = R.drawable.verti_1part_two_seq_close;
				} else {
					resid = R.drawable.hori_1part_two_seq_close;
				}
			} else if (seqType == PSConstant.SEQ.THREE.ordinal()) {
				if (isVertical) {
					resid = R.drawable.verti_1part_three_seq_close;
				} else {
					resid = R.drawable.hori_1part_three_seq_close;
				}
			}
		} else if (partCnt == PSConstant.PART.TWO.ordinal()) {
			
			if (seqType == PSConstant.SEQ.ONE.ordinal()) {
				
			} else if (seqType == PSConstant.SEQ.TWO.ordinal()) {
				if (isVertical) {
					resid = R.drawable.common_2part_two_seq_close;
				} else {
					resid = R.drawable.common_2part_two_seq_close;
				}
			} else if (seqType == PSConstant.SEQ.THREE.ordinal()) {
				if (isVertical) {
					resid = R.drawable.hori_3part_two_seq_close;
				} else {
					resid = R.drawable.verti_3part_two_seq_close;
				}
			}
		} else if (partCnt == PSConstant.PART.THREE.ordinal()) {
			if (seqType == PSConstant.SEQ.ONE.ordinal()) {
				
			} else if (seqType == PSConstant.SEQ.TWO.ordinal()) {
				if (isVertical) {
					resid = R.drawable.verti_3part_two_seq_close;
				} else {
					resid = R.drawable.hori_3part_two_seq_close;
				}
			} else if (seqType == PSConstant.SEQ.THREE.ordinal()) {
				resid = R.drawable.common_3part_three_seq_close;
			}
		} 
		
		return resid;
	}

	/**
	 * setting the number of parts regarding of sequence 
	 * @param seq
	 * @return
	 */
	private boolean initCollageLayoutManager(String[] seq) {
		// Expects the orientation flag at FRAME.ORIENTATION and one part count per sequence from
		// FRAME.SEQ1 onward, and needs totalSeq set first. Example: totalSeq 2 with counts "1" and
		// "2" gives sequence 0 with one part and sequence 1 with two.
		boolean ret = false;
		
		if (ci != null) {	
			// Only the exact string "true" makes the layout vertical; anything else, including
			// "TRUE", gives horizontal.
			if (seq[PSConstant.FRAME.ORIENTATION.ordinal()].equals("true")) {
				ci.setVertical(true);
			} else {
				ci.setVertical(false);
			}
	
			int start = PSConstant.FRAME.SEQ1.ordinal();
			int cnt = 0;
			
			for (int key=start;key<(totalSeq+start);key++) {
				int partCnt = Utils.toInt(seq[key]);
				cnt = key - start;
				setSeqList(cnt, partCnt);
			}
			
			ret = true;
		}
		
		return ret;
	}

	/**
	 * Every part in the sequence gets the same frame and close drawables, picked by the part
	 * count.
	 */
	private boolean setSeqList(int seqNo, int partCnt) {
		boolean ret = false;
		
		if (ci != null) {
			CollageSeq cs = new CollageSeq();
			cs.init(partCnt);
			
			int resid = getSeqResId(partCnt, ci.isVertical());
			int closeResid = getSeqCloseResId(partCnt, ci.isVertical());
			
			for (int cnt=0;cnt<partCnt;cnt++) {
				CollagePart cp = new CollagePart();
				cp.setResId(resid);
				cp.setCloseResId(closeResid);
				cs.setPart(cnt, cp);
			}
			
			ci.setSeqList(seqNo, cs);
			
			ret = true;
		}
			
		return ret;
	}
	
	private int getTotalSeq(String[] seq) {
		int totalSeq = Utils.toInt(seq[PSConstant.FRAME.TOTALSEQ.ordinal()]);
		return totalSeq;
	}
	
	private int getSeqType(String[] seq) {
		int seqType = Utils.toInt(seq[PSConstant.FRAME.SEQTYPE.ordinal()]);
		return seqType;
	}
	
	/**
	 * CollageLayoutManager release()
	 */
	public void relese(boolean isRatioResized) {
		// ci
		if (ci != null) {
			// Counters go back to 0 so a later init rebuilds from an empty state.
			ci.release();
			ci = null;
	
			totalSeq = 0;
			totalPart = 0;
			seqType = 0;
			partIdx = 0;
		}
		
		// Views are removed and the cached containers dropped, so the next addPartToMainLayout
		// looks them up again.
		if (linearCollageView != null){
			linearCollageView.removeAllViews();
			linearCollageView = null;
		}
		
		if (linearCollageClose != null){
			linearCollageClose.removeAllViews();
			linearCollageClose = null;
		}
		
		// galleryBitmap
		if (!isRatioResized) {
			// On a ratio rebuild the photos are kept for the new views; otherwise each is recycled
			// and cleared. The other per-part arrays are left for initImageGroup to drop.
			savedBitmapPath = null;
			for (int idx=0;galleryBitmap != null && idx<galleryBitmap.length;idx++) {
				if (galleryBitmap[idx] != null) {
					galleryBitmap[idx].recycle();
					galleryBitmap[idx] = null;
				}
			}
		}
	}
	
	public CollageImageView[] getFrameImage() {
		return frameImage;
	}
	
	public int getTotalPart() {
		return totalPart;
	}
	
	/**
	 * New ratios take effect on the next build or redraw; bitmaps already drawn keep their size.
	 */
	public void onCollageFrameRatio(float ratiox, float ratioy) {
		this.ratiox = ratiox;
		this.ratioy = ratioy;
	}
	
	/** Determine the space between the first two fingers */
	public static float spacing(MotionEvent event) {
		// Distance between pointers 0 and 1; offsets of 30 and 40 pixels give 50. The event must
		// carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		float s = (float)Math.sqrt((x * x + y * y));
		return s;
	}
	
	/** Calculate the mid point of the first two fingers */
	public static void midPoint(PointF point, MotionEvent event) {
		// Midpoint of pointers 0 and 1, written into point and used as the zoom pivot.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 * Returns the placeholder resource only for an empty part and 0 otherwise; getMergeBitmap uses
	 * it only when no photo is set.
	 */
	private int getTopImage(int idx) {
		int topImage = 0;
		if (galleryBitmap[idx] == null) {
			topImage = R.drawable.collage_icon_center;
		}
		
		return topImage;
	}
	
	public int getProgressPos() {
		return progressPos;
	}

	public void setProgressPos(int progressPos) {
		this.progressPos = progressPos;
	}

	public String getSavedBitmapPath() {
		return savedBitmapPath;
	}
	 
	/**
	 * Returns the flag it was given.
	 */
	public boolean setPopupBottomFrame(boolean flag) {
		isPopupBottomFrame = flag;
		
		return isPopupBottomFrame;
	}
	
}
