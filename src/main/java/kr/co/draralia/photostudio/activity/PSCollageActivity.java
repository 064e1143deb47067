/*
 * Runs the collage screen: the user picks a layout from a pager, fills its parts with gallery
 * photos, adjusts aspect ratio, line thickness and line color in bottom panels, and can save or
 * share the result. The collage itself lives in the CollageLayoutManager singleton cm, which
 * onCreate initializes with this activity as its CollageCallBack; the manager and the pager
 * adapter report back through onSelectFrame, onClickImageFrame and onDoNotSavedPhotoAlert.
 * showCollageFrame swaps between the layout-select include and the layout-view include, while
 * showBottomFrame and hideBottomFrame switch the edit panels, with delayed hides posted through
 * the Handler. Ratio icon index, color index and line thickness are stored in AlbaSharedPref so
 * that a ratio change, which rebuilds the layout, can restore them. A gallery pick first passes
 * the storage permission check, then returns in onActivityResult and lands in the part recorded by
 * onClickImageFrame.
 */
package kr.co.draralia.photostudio.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pelnono.android.library.core.utils.DLog;

import java.io.File;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.adapter.FrameSelectAdapter;
import kr.co.draralia.photostudio.callback.CollageCallBack;
import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.manager.CollageLayoutManager;
import kr.co.draralia.photostudio.util.AlbaSharedPref;
import kr.co.draralia.photostudio.util.Utils;

/**
 * Implements CollageCallBack so the layout manager and the frame adapter can call back into the
 * screen, and Handler.Callback so panel hides can be posted as messages to itself.
 */
public class PSCollageActivity extends Activity implements CollageCallBack, Handler.Callback {

    private final String TAG = PSCollageActivity.class.getSimpleName();
    /**
     * Obtained in onCreate from CollageLayoutManager.getInstance(); it holds the frame parts,
     * their bitmaps, the saved image path and the line thickness progress, and this activity only
     * drives it.
     */
    private CollageLayoutManager cm;

    private FrameSelectAdapter frameSelectAdapter;
    private LinearLayout.LayoutParams layoutParams;
    private LayoutInflater layoutInflater;
    private DisplayMetrics displayMetrics;

    /**
     * Request code for the storage permission. The gallery pick uses
     * PSConstant.TAG_REQUEST_COLLAGE_GALLERY.
     */
    private final static int REQUEST_PERMISSION_FILE = 900;

    private Context context;
    private Activity activity;

    /**
     * Set to this; passed to cm.init and to the FrameSelectAdapter so both report events here.
     */
    private CollageCallBack collageCallBack;
    /**
     * Bottom menu bar: hidden while choosing a layout or when the SELECT panel is shown, visible
     * otherwise.
     */
    private FrameLayout collageMenuBar;

    private LinearLayout linearFrameIndicatorArea;
    private LinearLayout linearFrameIndicator;

    private ViewPager pagerFrameSelect;
    private ImageView imgCollageTopBar;
    private ImageView imgCollageIconFrame, imgCollageIconRatio,
            imgCollageImageClipping, imgCollageIconColor;
    private ImageView imgCollageShare, imgCollageSave;

    /**
     * Sized in onCreate but its views are looked up only when the COLOR panel is first opened, so
     * setCollageColorSelect depends on that panel having been set up.
     */
    private ImageView[] imgCollageColor;
    /**
     * Filled, together with the select overlays below, when the RATIO panel opens; entries stay
     * null until then, which showCollageRatioSelectIcon checks for.
     */
    private ImageView[] imgCollageIconRatioType;
    private ImageView[] imgCollageIconRatioTypeSelect;

    private SeekBar seekBarClipping;
    private Handler handler;

    /**
     * Gates the ratio, thickness and color buttons; set true in onSelectFrame and false when the
     * frame icon returns to layout selection.
     */
    private boolean isFrameSelected;
    /**
     * Index into frameType for the current layout, reused when a ratio change rebuilds it;
     * onCreate sets it to RATIO.ONEONE.ordinal(), which is 0, the first layout.
     */
    private int curSelectedFrameIdx;
    /**
     * Width and height multipliers taken from PSConstant.FRAME_RATIOX/Y; curRatioy also scales the
     * top margin computed in showCollageFrame.
     */
    private float curRatiox;
    private float curRatioy;
    /**
     * Mirrors the last value passed to showPopupBottomFrame and decides whether a bottom bar tap
     * opens or closes a panel.
     */
    private boolean isShowBottomFrame;
    /**
     * When true, the next setup of the COLOR panel marks the default color as selected and clears
     * the flag.
     */
    private boolean isInit;

    /**
     * Display size in pixels from Utils.getDisplayMetrics; only dispHeight is used, for the
     * layout-view top margin.
     */
    private int dispWidth, dispHeight;
    private Window window;
    /**
     * Message code posted by closeBottomFrame and handled in handleMessage.
     */
    public final int TARGET_HIDE_BOTTOMFRAME = 802;

    // 사진 해상도 비율
    public enum RATIO {
        /**
         * Ordinals 0 to 3 index ratioType, ratioSelectType, ratioTypeSelectDrawable,
         * googleAnalyRation and PSConstant.FRAME_RATIOX/Y, so their order must match this enum.
         */
        ONEONE, THREEFOUR, TWOTHREE, NINE
    }

    /**
     * Target of the pending gallery pick: written by onClickImageFrame and read in
     * onActivityResult. They are plain fields, so only the last tapped part receives the photo.
     */
    private int frameIdx;
    private int frameResid;
    private int seqKey;

    /**
     * Indexed by the frame index from onSelectFrame. It has 20 entries, matching googleAnalyLayout
     * one to one.
     */
    private int[] frameType = {
            R.array.seq0, R.array.seq1, R.array.seq2, R.array.seq3, R.array.seq4,
            R.array.seq5, R.array.seq6, R.array.seq7, R.array.seq8, R.array.seq9,
            R.array.seq10, R.array.seq11, R.array.seq12, R.array.seq13, R.array.seq14,
            R.array.seq15, R.array.seq16, R.array.seq17, R.array.seq18, R.array.seq19
    };

    /**
     * Ordinals index includeFrame and topBarDrawable: SELECT is the layout picker, VIEW is the
     * editable collage.
     */
    private enum CF {
        SELECT, VIEW
    }

    // CollageFrame
    private int[] includeFrame = {
            R.id.includeCollageFrameSelect, R.id.includeCollageFrameView
    };

    /**
     * Top bar image for each CF ordinal, applied by setCollageTopBarDrawable.
     */
    private int[] topBarDrawable = {
            R.drawable.ps_collage_topbar_frame_select, R.drawable.ps_collage_topbar_layout_select
    };

    /**
     * Ordinals index includeBottomFrame; SELECT refers to the same include as CF.SELECT, so
     * showing it shows the layout picker.
     */
    private enum BF {
        SELECT, RATIO, CLIPPING, COLOR
    }

    // Bottom Frame
    private int[] includeBottomFrame = {
            R.id.includeCollageFrameSelect, R.id.includeCollageImageRatio, R.id.includeCollageImageClipping,
            R.id.includeCollageClippingColor
    };
    // Ratio
    private int[] ratioType = {
            R.id.imgCollageIconRatio01, R.id.imgCollageIconRatio02, R.id.imgCollageIconRatio03,
            R.id.imgCollageIconRatio04
    };
    /**
     * Highlight overlay for each ratio icon; only the overlay of the current ratio is made
     * visible.
     */
    private int[] ratioSelectType = {
            R.id.imgCollageIconRatioSelect01, R.id.imgCollageIconRatioSelect02,
            R.id.imgCollageIconRatioSelect03, R.id.imgCollageIconRatioSelect04
    };
    /**
     * Image set on each ratio highlight overlay, by RATIO ordinal.
     */
    private int[] ratioTypeSelectDrawable = {
            R.drawable.collage_icon_ratio_select_01, R.drawable.collage_icon_ratio_select_02,
            R.drawable.collage_icon_ratio_select_03, R.drawable.collage_icon_ratio_select_04
    };

    /**
     * Analytics label sent when the ratio with the same ordinal is tapped.
     */
    private final String[] googleAnalyRation = {
            "C_0023_1:1", "C_0024_3:4", "C_0025_2:3", "C_0026_9:16"
    };
    /**
     * Analytics label for each layout index passed to onSelectFrame.
     */
    private final String[] googleAnalyLayout = {
            "C_0002_레이아웃1",
            "C_0003_레이아웃2",
            "C_0004_레이아웃3",
            "C_0005_레이아웃4",
            "C_0006_레이아웃5",
            "C_0007_레이아웃6",
            "C_0008_레이아웃7",
            "C_0009_레이아웃8",
            "C_0010_레이아웃9",
            "C_0011_레이아웃10",
            "C_0012_레이아웃11",
            "C_0013_레이아웃12",
            "C_0014_레이아웃13",
            "C_0015_레이아웃14",
            "C_0016_레이아웃15",
            "C_0017_레이아웃16",
            "C_0018_레이아웃17",
            "C_0019_레이아웃18",
            "C_0020_레이아웃19",
            "C_0021_레이아웃20"
    };

    // Bottom Frame end.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        context = getApplicationContext();

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        collageCallBack = this;
        window = this.getWindow();
        // Read once, so the margin math uses the display size at creation time.
        displayMetrics = Utils.getDisplayMetrics(this);

        dispWidth = displayMetrics.widthPixels;
        dispHeight = displayMetrics.heightPixels;

        // Bound to the main thread's looper; messages go to handleMessage below.
        handler = new Handler(this);

        //화면초기화
        setContentView(R.layout.ps_collage_main);
        collageMenuBar = findViewById(R.id.includeCollageBottomBar);
        // cm is still null here, so the manager calls inside both methods are skipped and
        // isShowBottomFrame stays false; the screen opens on layout selection with the menu bar
        // hidden.
        showCollageFrame(CF.SELECT.ordinal(), null, false);
        showBottomFrame(BF.SELECT.ordinal());

        imgCollageTopBar = findViewById(R.id.imgCollageTopbar);

        // 인스턴스 초기화
        cm = CollageLayoutManager.getInstance();
        // The manager must be initialized before the adapter is built and before any layout is
        // selected, since later calls rely on its state.
        if (cm != null) {
            cm.init(this, context, layoutInflater, collageCallBack);
        }

        collageCallBack = this;

        //Logic_MainPager
        pagerFrameSelect = findViewById(R.id.pagerFrameSelect);

        // All three callbacks are empty; page changes drive no logic here.
        pagerFrameSelect.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int pos) {
            }

            public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter receives this activity as its callback, which is how a tapped layout reaches
        // onSelectFrame.
        frameSelectAdapter = new FrameSelectAdapter(context, collageCallBack); //어댑터
        pagerFrameSelect.setAdapter(frameSelectAdapter); //어댑터설정

        // Also assigns imgCollageShare and imgCollageSave; the earlier showShareSaveButton call
        // found them null, which is why they are hidden again at the end of onCreate.
        setBottombarEventListener();

        isFrameSelected = false;
        curSelectedFrameIdx = RATIO.ONEONE.ordinal();

        imgCollageColor = new ImageView[PSConstant.collageColor.length];
        imgCollageIconRatioType = new ImageView[RATIO.values().length];
        imgCollageIconRatioTypeSelect = new ImageView[RATIO.values().length];

        // Stored defaults are reset on every launch: 1:1 ratio icon and the default line color.
        setPhotoRatioIconIdx(RATIO.ONEONE.ordinal());
        setPhotoRatioColorIdx(PSConstant.DEFAULT_FRAME_COLOR_IDX);
        isInit = true;

        // Both multipliers set to 1.0, which the 1:1 reset in onSelectFrame replaces with
        // PSConstant values.
        curRatiox = 1.0f;
        curRatioy = 1.0f;

        // 공유, 저장버튼 숨김
        showShareSaveButton(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the gallery pick. The image goes into the frame part recorded by
        // onClickImageFrame. Any exception, or a photo too large for memory, is only printed, so a
        // failed pick leaves the collage unchanged.
        if (requestCode == PSConstant.TAG_REQUEST_COLLAGE_GALLERY) {
            // A cancelled pick, or one with no intent data, changes nothing.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Cursor cursor = null;
                    Uri filePathUri = null;
                    Bitmap bit = null;
                    try {
                        Uri uri = data.getData();
                        String photoPath = null;
                        // The picked content URI is resolved through MediaStore.Images.Media.DATA
                        // to a file path, because decodeFile and ExifInterface both take a path.
                        cursor = getContentResolver().query(uri, null, null, null, null);

                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            filePathUri = Uri.parse(cursor.getString(column_index));
                            photoPath = filePathUri.getPath();
                        }
                        DLog.d("debug", "photoPath = " + photoPath);
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        // inSampleSize 1 decodes at full resolution; an OutOfMemoryError is caught
                        // by the handler below.
                        o.inSampleSize = 1;
                        o.inPurgeable = true;
                        o.inDither = true;

                        bit = BitmapFactory.decodeFile(photoPath, o);
                        // EXIF orientation is read from the same file, and Utils.rotateBitmap
                        // receives the bitmap together with that orientation tag.
                        ExifInterface exif = new ExifInterface(photoPath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        bit = Utils.rotateBitmap(bit, orientation);
                        // Returning here still runs the finally block, so the cursor is closed.
                        if (cm == null)
                            return;

                        // Order matters: the bitmap is stored for part frameIdx first, then the
                        // part image is set from the frameResid and seqKey saved by the tap, then
                        // the close buttons are updated.
                        cm.setGalleyBitmap(bit, frameIdx);
                        cm.setFrameImageBitmap(frameResid, frameIdx, null, seqKey);
                        cm.showCloseButtonForIsGalleryBitmap();
                    } catch (Exception | OutOfMemoryError e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_FILE: {
                // An empty result array means the request was interrupted and counts as a denial;
                // either way only a toast is shown and the pick is not restarted, so the user must
                // tap the part again.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.permission_grant_picture, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.permission_no_picture, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClickImageFrame(int frameIdx, int frameResid, int seqKey) {
        // Stored before any branch so that onActivityResult knows the target part even if the
        // permission request comes first.
        this.frameIdx = frameIdx;
        this.frameResid = frameResid;
        this.seqKey = seqKey;

        Utils.setGoogleAnalytics(context, "C_0033_갤러리_선택");

        // Below API 23 the storage permission is granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PSConstant.TAG_REQUEST_COLLAGE_GALLERY);
        } else {
            int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (rc == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PSConstant.TAG_REQUEST_COLLAGE_GALLERY);
            } else {
                requestPermission();
            }
        }
    }

    /**
     * Kept only in memory, so a recreated activity may show the system dialog again.
     */
    private boolean isFilePermissionAsked = false;

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;

        String[] permissionSet = { permission };
        // The rationale flag is false on the first request and after "don't ask again". The system
        // dialog is requested once; otherwise the user is offered the app settings screen.
        if (!isFilePermissionAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            isFilePermissionAsked = true;
            ActivityCompat.requestPermissions(this, permissionSet, REQUEST_PERMISSION_FILE);
        } else {
            // Shown on every later attempt: the positive button opens this app's details settings
            // screen, the negative one only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.permission_no_access_file);
            builder.setPositiveButton(R.string.msg_app_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:kr.co.draralia.photostudio")));
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.msg_app_end_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    @Override
    public void onSelectFrame(int idx) {
        // idx indexes googleAnalyLayout before the bounds check below, so it must be below 20.
        Log.d("ysw", "[onSelectFrame:idx+" + idx);
        Utils.setGoogleAnalytics(context, googleAnalyLayout[idx]);
        // The line thickness is reset to 10 in preferences; the ratio handler reads it back to
        // restore thickness after a rebuild.
        setCollageAdjustSize(10);

        if (imgCollageIconRatio != null) {
            imgCollageIconRatio.setImageBitmap(null);
            imgCollageIconRatio.setBackgroundResource(R.drawable.collage_icon_ratio);
        }

        // The new layout starts at 1:1; the manager gets the ratio before the old layout is
        // released and the new one is built.
        curRatiox = PSConstant.FRAME_RATIOX[RATIO.ONEONE.ordinal()];
        curRatioy = PSConstant.FRAME_RATIOY[RATIO.ONEONE.ordinal()];
        if (cm != null)
            cm.onCollageFrameRatio(curRatiox, curRatioy);

        cmRelease(false);

        isFrameSelected = true;
        // Recorded even when idx is outside frameType, in which case no layout view is shown.
        curSelectedFrameIdx = idx;

        setPhotoRatioIconIdx(RATIO.ONEONE.ordinal());
        if (idx < frameType.length) {
            String[] seq = getResources().getStringArray(frameType[idx]);
            showCollageFrame(CF.VIEW.ordinal(), seq, false);
        }
    }

    /**
     * idx is a CF ordinal and seq the layout's string array from frameType (null for SELECT). The
     * result is false only when a drawable lookup yields null, which also skips the visibility
     * loop.
     */
    private boolean showCollageFrame(int idx, String[] seq, boolean isRatioChanged) {
        collageMenuBar.setVisibility(View.VISIBLE);
        View view = null;
        if (idx == CF.SELECT.ordinal()) {
            view = findViewById(includeFrame[idx]);

            // Each entry into layout selection adds one indicator image; hideBottomFrame removes
            // them all, keeping the two in balance.
            linearFrameIndicatorArea = view.findViewById(R.id.indicatorArea);
            linearFrameIndicator = view.findViewById(R.id.linearFrameIndicator);
            ImageView imgIndicator = new ImageView(context);
            imgIndicator.setImageResource(R.drawable.frame_indicator_on);
            linearFrameIndicator.addView(imgIndicator);

            linearFrameIndicatorArea.setVisibility(View.VISIBLE);

            // Overrides the VISIBLE set at the top of the method: the menu bar stays hidden while
            // picking a layout.
            collageMenuBar.setVisibility(View.GONE);

            if (cm != null)
                cm.initImageGroup(isRatioChanged);

            // 공유, 저장버튼 숨김
            showShareSaveButton(false);
        } else if (idx == CF.VIEW.ordinal()) {
            view = findViewById(includeFrame[idx]);

            collageMenuBar.setVisibility(View.VISIBLE);

            if (cm != null)
                cm.initImageGroup(isRatioChanged);

            // Both drawables are loaded only for their bitmap sizes, which feed the margin
            // calculation.
            BitmapDrawable topBarFrameSelectDrawable = (BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.ps_collage_topbar_frame_select);
            BitmapDrawable bottomDrawable = (BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.common_2part_two_seq);

            if (bottomDrawable == null)
                return false;
            if (topBarFrameSelectDrawable == null)
                return false;

            int bottomDrawableWidth = bottomDrawable.getBitmap().getWidth();
            int bottomDrawableHeight = bottomDrawable.getBitmap().getHeight();
            int topBarFrameSelectDrawableWidth = topBarFrameSelectDrawable.getBitmap().getWidth();
            int topBarFrameSelectDrawableHeight = topBarFrameSelectDrawable.getBitmap().getHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // Worked example: dispHeight 1920, bottom drawable height 300, curRatioy 1.0 and top
            // bar height 100 give 960 − 300 − 200 = 460; with curRatioy 1.5 the margin becomes 960
            // − 450 − 200 = 310.
            int topMagin = dispHeight / 2 - (int) (bottomDrawableHeight * curRatioy) - topBarFrameSelectDrawableHeight * 2;
            params.topMargin = topMagin;
            if (view != null)
                view.setLayoutParams(params);

            // 공유, 저장버튼 표시
            showShareSaveButton(true);
        }

        // Only the include for idx is shown; it is handed to cm.init along with seq and the ratio
        // flag, and its top bar image is set.
        for (int i = 0; i < includeFrame.length; i++) {
            view = findViewById(includeFrame[i]);
            if (i == idx) {
                view.setVisibility(View.VISIBLE);
                if (cm != null) {
                    cm.init(seq, view, true, isRatioChanged);
                }
                setCollageTopBarDrawable(idx);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Both buttons are null until setBottombarEventListener runs, so calls before that do nothing.
     */
    private void showShareSaveButton(boolean isVisible) {
        if (imgCollageShare != null) {
            if (isVisible)
                imgCollageShare.setVisibility(View.VISIBLE);
            else
                imgCollageShare.setVisibility(View.GONE);
        }

        if (imgCollageSave != null) {
            if (isVisible)
                imgCollageSave.setVisibility(View.VISIBLE);
            else
                imgCollageSave.setVisibility(View.GONE);
        }
    }

    private void showPopupBottomFrame(boolean isVisible) {
        // The flag changes only when the manager exists, so it follows whatever was last sent to
        // the manager.
        if (cm != null) {
            cm.setPopupBottomFrame(isVisible);
            isShowBottomFrame = isVisible;
        }
    }

    /**
     * idx is a BF ordinal.
     */
    private boolean showBottomFrame(int idx) {
        // The popup state is raised before the include is chosen, so isShowBottomFrame is true
        // while any panel is open.
        showPopupBottomFrame(true);

        if (idx == BF.SELECT.ordinal()) {
            collageMenuBar.setVisibility(View.GONE);
        } else {
            collageMenuBar.setVisibility(View.VISIBLE);
        }

        View view = null;
        // Index 0 is the layout-select include shared with includeFrame, so BF.SELECT reuses that
        // view.
        for (int i = 0; i < includeBottomFrame.length; i++) {
            view = findViewById(includeBottomFrame[i]);
            if (i == idx) {
                view.setVisibility(View.VISIBLE);
                // Listeners and child lookups are redone each time a panel opens, which also
                // refreshes the seek bar position and the ratio highlight.
                setBottomFrameEventListener(idx, view);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Hides all four bottom includes, including the shared layout-select include.
     */
    private void hideBottomFrame() {
        showPopupBottomFrame(false);

        for (int i = 0; i < includeBottomFrame.length; i++) {
            View view = findViewById(includeBottomFrame[i]);
            view.setVisibility(View.GONE);
        }
        // Only linearFrameIndicator is checked; showCollageFrame assigns it together with
        // linearFrameIndicatorArea.
        if (linearFrameIndicator != null) {
            linearFrameIndicator.removeAllViews();
            linearFrameIndicatorArea.setVisibility(View.GONE);
        }
    }

    private void closeBottomFrame() {
        // The hide goes through the handler instead of a direct call, so it runs after the current
        // touch or click callback returns.
        Message msg = Message.obtain();
        msg.what = TARGET_HIDE_BOTTOMFRAME;
        handler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manager is released before the default back handling, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "[onKeyDown+KEYCODE_BACK");
            if (cm != null)
                cm.relese(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * idx is a CF ordinal indexing topBarDrawable.
     */
    private void setCollageTopBarDrawable(int idx) {
        if (imgCollageTopBar != null)
            imgCollageTopBar.setImageResource(topBarDrawable[idx]);
    }

    private void setBottomFrameEventListener(int idx, View view) {
        if (idx == BF.CLIPPING.ordinal()) {
            // The seek bar range is PSConstant.DEFAULT_ADJUST_MAX_SIZE and it starts at the
            // progress held by the manager.
            seekBarClipping = view
                    .findViewById(R.id.seekBarClipping);
            seekBarClipping.setMax(PSConstant.DEFAULT_ADJUST_MAX_SIZE);
            seekBarClipping.setProgress(cm.getProgressPos());
            seekBarClipping.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    closeBottomFrame();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    Utils.setGoogleAnalytics(context, "C_0028_라인두께_선택");
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (cm != null) {
                        // For each part index below getTotalPart the progress is stored in the
                        // manager, applied to that part and saved to preferences, so a ratio
                        // rebuild can restore it.
                        for (int idx = 0; idx < cm.getTotalPart(); idx++) {
                            cm.setProgressPos(progress);
                            cm.getFrameImage()[idx].onChangeAdjustSize(progress);
                            setCollageAdjustSize(progress);
                        }
                    }
                }
            });
        } else if (idx == BF.COLOR.ordinal()) {
            for (int i = 0; i < PSConstant.collageColor.length; i++) {
                imgCollageColor[i] = view
                        .findViewById(PSConstant.collageColor[i]);
                // The tag holds the color index, read back in onClick to mark the choice and store
                // it.
                imgCollageColor[i].setTag(Integer.valueOf(i));
                final int color = Color.parseColor(PSConstant.colorArray[i]);
                imgCollageColor[i].setBackgroundColor(color);
                imgCollageColor[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int no = (Integer) v.getTag();
                        Utils.setGoogleAnalytics(context, "C_0030_라인컬러_선택");
                        setCollageColorSelect(no);
                        changeFrameColor(color);
                        // The stored index lets a ratio change repaint the rebuilt parts in the
                        // same color.
                        setPhotoRatioColorIdx(no);
                        closeBottomFrame();
                        Log.d("ysw", "[onClick:no+" + no);
                    }
                });
            }
            // Marks the default color only on the first setup after a layout change or launch;
            // later openings keep the tiles as they were.
            if (isInit) {
                setCollageColorSelect(PSConstant.DEFAULT_FRAME_COLOR_IDX);
                isInit = false;
            }
        } else if (idx == BF.RATIO.ordinal()) {
            for (int i = 0; i < RATIO.values().length; i++) {
                imgCollageIconRatioType[i] = view.findViewById(ratioType[i]);
                imgCollageIconRatioType[i].setTag(Integer.valueOf(i));
                // A ratio tap applies the ratio, updates the bar icon, repaints the old parts,
                // releases them, rebuilds the same layout at the new ratio, restores the stored
                // thickness, moves the highlight, stores the ratio and closes the panel.
                imgCollageIconRatioType[i].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int no = (Integer) v.getTag();
                        Utils.setGoogleAnalytics(context, googleAnalyRation[no]);
                        curRatiox = PSConstant.FRAME_RATIOX[no];
                        curRatioy = PSConstant.FRAME_RATIOY[no];
                        if (cm != null)
                            cm.onCollageFrameRatio(curRatiox, curRatioy);
                        imgCollageIconRatio
                                .setImageResource((new int[] { R.drawable.collage_icon_ratio,
                                        R.drawable.collage_icon_ratio2,
                                        R.drawable.collage_icon_ratio3,
                                        R.drawable.collage_icon_ratio4 })[no]);
                        int colorIdx = getPhotoRatioColorIdx();
                        final int color = Color.parseColor(PSConstant.colorArray[colorIdx]);
                        changeFrameColor(color);
                        // Releasing with true followed by showCollageFrame(VIEW, seq, true)
                        // rebuilds the parts at the new ratio.
                        cmRelease(true);

                        String[] seq = getResources().getStringArray(frameType[curSelectedFrameIdx]);
                        showCollageFrame(CF.VIEW.ordinal(), seq, true);
                        // The rebuilt parts take the thickness from preferences, which
                        // onSelectFrame set to 10 or the seek bar last updated.
                        int adjustSize = getCollageAdjustSize();
                        if (cm != null) {
                            for (int idx = 0; idx < cm.getTotalPart(); idx++) {
                                cm.setProgressPos(adjustSize);
                                cm.getFrameImage()[idx].onChangeAdjustSize(adjustSize);
                            }
                        }
                        showCollageRatioSelectIcon(no);
                        setPhotoRatioIconIdx(no);
                        closeBottomFrame();
                    }
                });
                imgCollageIconRatioTypeSelect[i] = view.findViewById(ratioSelectType[i]);
                int resid = ratioTypeSelectDrawable[i];
                imgCollageIconRatioTypeSelect[i].setImageResource(resid);
            }
            // On opening, the highlight follows the stored ratio index.
            int idxRatio = getPhotoRatioIconIdx();
            showCollageRatioSelectIcon(idxRatio);
        }
    }

    private void changeFrameColor(int color) {
        if (cm != null) {
            // Applies the color to every part from 0 to getTotalPart − 1 through the manager's
            // frame image array.
            for (int idx = 0; idx < cm.getTotalPart(); idx++) {
                cm.getFrameImage()[idx].onChangeFrameColor(color);
            }
        }
    }

    private void showCollageRatioSelectIcon(int idx) {
        for (int i = 0; i < RATIO.values().length; i++) {
            if (imgCollageIconRatioTypeSelect[i] != null) {
                // INVISIBLE instead of GONE keeps each overlay's space in the layout.
                if (i == idx)
                    imgCollageIconRatioTypeSelect[i].setVisibility(View.VISIBLE);
                else
                    imgCollageIconRatioTypeSelect[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setCollageColorSelect(int no) {
        for (int idx = 0; idx < PSConstant.collageColor.length; idx++) {
            // Each tile gets its color background again, plus the select image if it is tile no
            // and the transparent image otherwise.
            int color = Color.parseColor(PSConstant.colorArray[idx]);
            int resid = 0;
            if (idx == no)
                resid = R.drawable.collage_color_select;
            else {
                resid = R.drawable.collage_color_trans;
            }
            imgCollageColor[idx].setBackgroundColor(color);
            imgCollageColor[idx].setImageResource(resid);
        }
    }

    private void setBottombarEventListener() {
        imgCollageIconFrame = findViewById(R.id.imgCollageIconFrame);
        // Returns to layout selection: releases the layout, hides all panels, shows the picker and
        // resets the selection flag, the color marker and the stored color.
        imgCollageIconFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cmRelease(false);
                hideBottomFrame();
                showCollageFrame(CF.SELECT.ordinal(), null, false);

                isFrameSelected = false;
                isInit = true;
                // 컬러 선택 초기화
                setPhotoRatioColorIdx(PSConstant.DEFAULT_FRAME_COLOR_IDX);

                Utils.setGoogleAnalytics(context, "C_0001_레이아웃선택");
            }
        });

        imgCollageIconRatio = findViewById(R.id.imgCollageIconRatio);
        imgCollageIconRatio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.setGoogleAnalytics(context, "C_0022_비율선택");
                // The same tap toggles: a panel opens only when a layout is chosen and none is
                // showing; any tap while a panel is open closes it instead of switching panels.
                if (isFrameSelected && !isShowBottomFrame)
                    showBottomFrame(BF.RATIO.ordinal());
                else
                    hideBottomFrame();
            }
        });

        imgCollageImageClipping = findViewById(R.id.imgCollageImageClipping);
        imgCollageImageClipping.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.setGoogleAnalytics(context, "C_0027_라인두께");
                if (isFrameSelected && !isShowBottomFrame)
                    showBottomFrame(BF.CLIPPING.ordinal());
                else
                    hideBottomFrame();
            }
        });


        imgCollageIconColor = findViewById(R.id.imgCollageIconColor);
        imgCollageIconColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.setGoogleAnalytics(context, "C_0029_라인컬러");
                if (isFrameSelected && !isShowBottomFrame)
                    showBottomFrame(BF.COLOR.ordinal());
                else
                    hideBottomFrame();
            }
        });

        imgCollageShare = findViewById(R.id.imgCollageShare);
        imgCollageShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.setGoogleAnalytics(context, "C_0031_공유");

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String savedBitmapPath = null;

                if (cm != null) {
                    savedBitmapPath = cm.getSavedBitmapPath();
                }

                // A null path means the collage has not been saved yet, so an alert asks the user
                // to save first.
                if (savedBitmapPath == null) {
                    String msg = getString(R.string.msg_app_photo_first_save);
                    showCollageAlert(msg);
                } else {
                    File file = new File(savedBitmapPath);
                    // If the saved file has been deleted, a toast is shown and the activity
                    // finishes.
                    if (file.exists() == false) {
                        Utils.showToast(context, getString(R.string.msg_no_picture));
                        finish();
                        return;
                    }
                    // Shared as a file URI of type image/jpeg through a chooser.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    shareIntent.setType("image/jpeg");
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_default)));
                }
            }
        });

        imgCollageSave = findViewById(R.id.imgCollageSave);
        imgCollageSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.setGoogleAnalytics(context, "C_0032_저장");
                if (cm != null) {
                    // The layout-view include is passed together with the window so the manager
                    // can render the visible collage.
                    View view = findViewById(includeFrame[CF.VIEW.ordinal()]);

                    cm.saveCollageImage(window, view, false);
                }
            }
        });
    }

    private void setPhotoRatioColorIdx(int idx) {
        // The three setters and three getters below all go through AlbaSharedPref, so these values
        // outlive the activity.
        AlbaSharedPref.getPref(activity).setPhotoRatioColorIdx(idx);
    }

    private void setPhotoRatioIconIdx(int idx) {
        AlbaSharedPref.getPref(activity).setPhotoRatioIconIdx(idx);
    }

    private void setCollageAdjustSize(int progress) {
        AlbaSharedPref.getPref(activity).setCollageAdjustSize(progress);
    }

    private int getPhotoRatioColorIdx() {
        return AlbaSharedPref.getPref(activity).getPhotoRatioColorIdx();
    }

    private int getPhotoRatioIconIdx() {
        return AlbaSharedPref.getPref(activity).getPhotoRatioIconIdx();
    }

    private int getCollageAdjustSize() {
        return AlbaSharedPref.getPref(activity).getCollageAdjustSize();
    }

    /**
     * The flag tells the manager whether the release is for a ratio rebuild or for leaving the
     * layout.
     */
    private void cmRelease(boolean isRatioChanged) {
        if (cm != null)
            cm.relese(isRatioChanged);
    }

    private void showCollageAlert(String msg) {
        // Single OK dialog used for both the save-first and the not-arranged messages.
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name).setMessage(msg)
                .setPositiveButton(R.string.msg_app_end_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface p_oDialog,
                                                int p_iWhich) {
                                p_oDialog.dismiss();
                            }
                        }).create();
        alert.show();
    }

    /**
     * Returning false lets the Handler run its own handleMessage after this one.
     */
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case TARGET_HIDE_BOTTOMFRAME:
                    try {
                        // Blocks the main thread for 300 ms before the panels are hidden.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    hideBottomFrame();
                    break;
            }
        }
        return false;
    }

    @Override
    public void onDoNotSavedPhotoAlert() {
        String msg = getString(R.string.msg_app_photo_not_arranged);
        showCollageAlert(msg);
    }
}
