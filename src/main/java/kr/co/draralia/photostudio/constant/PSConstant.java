/*
 * Collects shared constants in one class: string keys, distinct integer request codes, camera and
 * display sizes, seek bar and image scaling limits, popup layout resource ids, a collage color
 * palette with matching view ids, and small index enums. It has no methods and no instance state.
 * Every member is a static final value or a nested enum, so other classes read the values directly
 * and no call order applies.
 */
package kr.co.draralia.photostudio.constant;

import kr.co.draralia.photostudio.R;

public class PSConstant {

    /**
     * String keys: this one and the other tag strings below all have different values, so no two
     * of them collide when stored in the same key-value container.
     */
    public static final String TAG_PHOTO_FINISH = "tagPhotoFinish";

    public static final String TAG_PHOTO_PATH = "tagPhotoPath";

    /* request */
    public static final int TAG_REQUEST_PHOTOGRAPHY = 100;

    /**
     * The request codes in this group are all different (100, 101, 102, 123, 250, 252, 255, 355,
     * 455, 555, 902), so a check that compares an incoming code against them matches at most one
     * constant.
     */
    public static final int TAG_REQUEST_TUTORIAL_CLOSE = 101;

    public static final int TAG_REQUEST_PHOTOVIEW = 102;

    public static final int TAG_REQUEST_PHOTO_MODIFY_ACTIVITY = 355;

    public static final int TAG_REQUEST_PHOTO_MODIFY_TIP_ACTIVITY = 555;

    public static final int TAG_REQUEST_PORTRAIT_GALLERY = 902;

    public static final int TAG_REQUEST_COLLAGE_GALLERY = 250;

    public static final int TAG_REQUEST_COLLAGE_ACTIVITY = 252;

    public static final int TAG_REQUEST_PHOTO_FINISH = 123;

    public static final int TAG_REQUEST_PORTRAIT_GALLERY_ACTIVITY = 455;

    public static final int TAG_REQUEST_LOGIN_ACTIVITY = 255;

    /* device camera */
    /**
     * 갤러리에서 포토샵 표시될 때 tag 정보
     */
    public static final String TAG_PHOTO_CAMERA_GALLERY = "tagPhotoCameraGallery";

    public static final String TAG_PHOTO_CAMERA_DATA = "tagCameraData";

    public static final String TAG_PHOTO_CAMERA_BITMAP = "tagCameraBitmap";

    public static final String TAG_PHOTO_CAMERA_FRONT = "tagFrontCamera";

    public static final String TAG_PHOTO_GUIDE_TYPE = "tagPhotoGuideType";

    public static final String FLASH_TORCH = "torch";

    public static final int CAMERA_FRONT = 1;

    public static final int CAMERA_BACK = 0;

    /* device function */
    public static final int POPUP_CLOSE_MAX_WAIT_TIME = 300;

    public static final float ACTION_MOVE_SENSTIVE = 100.0f;

    public static final int DISP_WIDTH_HD_LAND = 720;
    public static final int DISP_HEIGHT_HD_LAND = 720;

    public static final int DISP_WIDTH_WXGA_LAND = 800;
    public static final int DISP_HEIGHT_WVGA_LAND = 480;

    public static final int DISP_WIDTH_TRUEHD_LAND = 768;
    public static final int DISP_HEIGHT_FULLHD = 1920;

    public static final int DISP_WIDTH_PULLHD_PORT = 1114;

    public static final int SEEKBAR_DIST_LIMIT = 10;

    /* seekbar */
    public static final int SEEKBAR_DEFAULT_MAX_VALUE = 30000;

    public static final int SEEKBAR_BRIGHT_MAX_VALUE = 100;

    /**
     * Three of the four bright seek bar heights are 343, and only the WVGA one differs at 386. A
     * lookup that falls back to SEEKBAR_BRIGHT_HEIGHT therefore gives the same value as the WXGA
     * or TRUEHD entry.
     */
    public static final int SEEKBAR_BRIGHT_HEIGHT_WXGA = 343;

    public static final int SEEKBAR_BRIGHT_HEIGHT_WVGA = 386;

    public static final int SEEKBAR_BRIGHT_HEIGHT_TRUEHD = 343;

    public static final int SEEKBAR_BRIGHT_HEIGHT = 343;

    public static final int SEEKBAR_DEFAULT_HEIGHT = 200;

    /**
     * The move steps are ints (10 and 5), while the zoom and bright steps below are float 0.5, so
     * arithmetic mixing them is done in float.
     */
    public static final int SEEKBAR_INCREASE_MOVE = 10;

    public static final int SEEKBAR_INCREASE_BRIGHTMOVE = 5;

    public static final float SEEKBAR_INCREASE_ZOOM = 0.5f;

    public static final float SEEKBAR_INCREASE_BRIGHT = 0.5f;

    /* onTouch event */
    public static final float IMAGE_DEFAULT_SCALE = 0.5f;

    public static final float IMAGE_DEFAULT_RATIO = 1.0f;

    /**
     * With IMAGE_DEFAULT_SCALE at 0.5 and this cap at 3.5, a scale can grow to seven times its
     * default. IMAGE_MAX_BEST_SCALE at 0.25 sits below the default.
     */
    public static final float IMAGE_MAX_SCALE = 3.5f;

    public static final float IMAGE_MAX_RATIO = 1.2f;

    /**
     * The width and height caps are both 2000, so together they bound a square.
     */
    public static final int IMAGE_MAX_WIDTH = 2000;

    public static final int IMAGE_MAX_HEIGHT = 2000;

    public static final float IMAGE_MAX_BEST_SCALE = 0.25f;

    public static final float IMAGE_INCREASE_SCALE = 1f;

    public static final float IMAGE_DECREASE_SCALE = 2f;

    /**
     * FRAME_RATIOX and FRAME_RATIOY are parallel four-entry arrays read with the same index: at
     * index 0 both are 1, and at index 2 the pair is 0.8 and 1.2. Valid indices are 0 to 3; any
     * other index throws ArrayIndexOutOfBoundsException. Both arrays are final references but
     * their elements can still be reassigned.
     */
    public static final float[] FRAME_RATIOX = {1f, .9f, .8f, .7f};

    public static final float[] FRAME_RATIOY = {1f, 1.2f, 1.2f, 1.2f};

    public static final float TOPBITMAP_RATIO = 0.5f;

    public static final int DEFAULT_ADJUST_MAX_SIZE = 30;

    public static final int DEFAULT_ADJUST_X = 2;

    public static final int DEFAULT_ADJUST_Y = 2;

    public static final int DEFAULT_CLIPPING = 10;

    /**
     * These popup fields hold generated R.layout resource ids rather than literal numbers, so
     * their values come from the resource build and not from this class.
     */
    public static final int POPUP_LAYOUT_FLASH = R.layout.ps_popup_flash;

    public static final int POPUP_LAYOUT_TIMER = R.layout.ps_popup_timer;

    public static final int POPUP_LAYOUT_BRIGHT = R.layout.ps_popup_bright;

    public static final int POPUP_LAYOUT_CHANGEMODE = R.layout.ps_popup_changemode;

    public static final int POPUP_BRIGHT_GAP_TOP = 10;

    public static final int POPUP_FLASH_GAP_BOTTOM = 270;

    public static final int CAMERA_MAX_BRIGHT = 100;

    /**
     * The three rotation constants are the nonzero multiples of 90 below a full turn.
     */
    public static final int ROTATE_DEGREE_90 = 90;

    public static final int ROTATE_DEGREE_180 = 180;

    public static final int ROTATE_DEGREE_270 = 270;

    /**
     * A negative sentinel of -1 can never equal a real size or count, which are zero or more.
     */
    public static final int UNCONSTRAINED = -1;

    public static final int DUMMY_VALUE = 10002;

    /* ----------------------------------- 콜라주 -------------------------------- */
    public static final String DEFAULT_FRAME_COLOR = "#bb34cc";

    /**
     * An index into the palette arrays below; 41 lies inside their 0 to 83 range.
     */
    public static final int DEFAULT_FRAME_COLOR_IDX = 41;

    public static final int COLLAGE_FRAME_VIEW_POSY = 185;

    public static final int INIT_SHOW_COLLAGE_COLOR_CNT = 0;

    /**
     * Holds 84 view ids, written as 28 rows of three. That is the same length as colorArray, so an
     * index from 0 to 83 is valid in both arrays.
     */
    public static final int[] collageColor = new int[]{
            R.id.imgCollageColor01, R.id.imgCollageColor02, R.id.imgCollageColor03
            , R.id.imgCollageColor04, R.id.imgCollageColor05, R.id.imgCollageColor06
            , R.id.imgCollageColor07, R.id.imgCollageColor08, R.id.imgCollageColor09
            , R.id.imgCollageColor10, R.id.imgCollageColor11, R.id.imgCollageColor12
            , R.id.imgCollageColor13, R.id.imgCollageColor14, R.id.imgCollageColor15
            , R.id.imgCollageColor16, R.id.imgCollageColor17, R.id.imgCollageColor18
            , R.id.imgCollageColor19, R.id.imgCollageColor20, R.id.imgCollageColor21
            , R.id.imgCollageColor22, R.id.imgCollageColor23, R.id.imgCollageColor24
            , R.id.imgCollageColor25, R.id.imgCollageColor26, R.id.imgCollageColor27
            , R.id.imgCollageColor28, R.id.imgCollageColor29, R.id.imgCollageColor30
            , R.id.imgCollageColor31, R.id.imgCollageColor32, R.id.imgCollageColor33
            , R.id.imgCollageColor34, R.id.imgCollageColor35, R.id.imgCollageColor36
            , R.id.imgCollageColor37, R.id.imgCollageColor38, R.id.imgCollageColor39
            , R.id.imgCollageColor40, R.id.imgCollageColor41, R.id.imgCollageColor42
            , R.id.imgCollageColor43, R.id.imgCollageColor44, R.id.imgCollageColor45
            , R.id.imgCollageColor46, R.id.imgCollageColor47, R.id.imgCollageColor48
            , R.id.imgCollageColor49, R.id.imgCollageColor50, R.id.imgCollageColor51
            , R.id.imgCollageColor52, R.id.imgCollageColor53, R.id.imgCollageColor54
            , R.id.imgCollageColor55, R.id.imgCollageColor56, R.id.imgCollageColor57
            , R.id.imgCollageColor58, R.id.imgCollageColor59, R.id.imgCollageColor60
            , R.id.imgCollageColor61, R.id.imgCollageColor62, R.id.imgCollageColor63
            , R.id.imgCollageColor64, R.id.imgCollageColor65, R.id.imgCollageColor66
            , R.id.imgCollageColor67, R.id.imgCollageColor68, R.id.imgCollageColor69
            , R.id.imgCollageColor70, R.id.imgCollageColor71, R.id.imgCollageColor72
            , R.id.imgCollageColor73, R.id.imgCollageColor74, R.id.imgCollageColor75
            , R.id.imgCollageColor76, R.id.imgCollageColor77, R.id.imgCollageColor78
            , R.id.imgCollageColor79, R.id.imgCollageColor80, R.id.imgCollageColor81
            , R.id.imgCollageColor82, R.id.imgCollageColor83, R.id.imgCollageColor84};

    /**
     * Holds 84 color strings in the #rrggbb form, written as six rows of fourteen. Each row ends
     * with two neutral tones (black and white, or two greys). The array reference is final, but
     * its elements can be reassigned.
     */
    public static final String[] colorArray = new String[]{
            "#ff0000", "#ff5900", "#ffbb00", "#ffe400", "#a9f200", "#16da0f", "#00d7ff", "#0054ff", "#0000ff", "#5f00ff", "#ff00dd", "#ff007d", "#000000", "#ffffff",
            "#ffcccc", "#ffdecc", "#fff1cc", "#fffacc", "#eefccc", "#d0f8cf", "#ccf7ff", "#ccddff", "#ccccff", "#dfccff", "#ffccf8", "#ffcce5", "#f6f6f6", "#eaeaea",
            "#ffa5a5", "#ffc4a5", "#ffe7a5", "#fff5a5", "#e1faa5", "#adf2aa", "#a5f1ff", "#a5c3ff", "#a5a5ff", "#c7a5ff", "#ffa5f3", "#ffa5d1", "#d5d5d5", "#bbbbbb",
            "#ed5e5e", "#ed8f5e", "#edc65e", "#eddd5e", "#bce55d", "#68d765", "#5ed6ed", "#5e8ded", "#5f5eed", "#935eed", "#ed5ed9", "#ed5ea4", "#a6a6a6", "#8c8c8c",
            "#c43030", "#c46130", "#c49a30", "#c4b330", "#92be30", "#3baf38", "#30acc4", "#3060c4", "#3030c4", "#6730c4", "#c430af", "#c43078", "#7a7a7a", "#5d5d5d",
            "#8c2222", "#8c4522", "#8c6e22", "#8c8022", "#688822", "#2a7d28", "#227b8c", "#22458c", "#22228c", "#4a228c", "#8c227d", "#8c2256", "#575757", "#353535"};

    /* seq */
    public static final int FRAME_SELECT_PAGER_CNT = 1;

    /**
     * SEQIDX and PARTIDX start at ZERO, so each constant's ordinal equals the number in its name.
     * SEQ and PART below start with NO instead, which also gives ONE ordinal 1, but they add a
     * fourth constant, THREE.
     */
    public enum SEQIDX {
        ZERO, ONE, TWO
    }

    /* part */
    public enum PARTIDX {
        ZERO, ONE, TWO
    }

    /**
     * Has eight constants with ordinals 0 to 7, declared in this fixed order. Reordering them
     * changes every ordinal() a caller relies on.
     */
    public enum LINE {
        LTX, LTY, RTX, RTY, RBX, RBY, LBX, LBY
    }

    public enum SEQ {
        NO, ONE, TWO, THREE
    }

    public enum PART {
        NO, ONE, TWO, THREE
    }

    /**
     * Has six constants with ordinals 0 to 5; the three SEQ entries sit between TOTALSEQ and
     * SEQTYPE.
     */
    public enum FRAME {
        ORIENTATION, TOTALSEQ, SEQ1, SEQ2, SEQ3, SEQTYPE
    }

    /**
     * Has five constants, one per camera control, with ordinals 0 to 4 in declaration order.
     */
    public enum CAMERA_FUNC {
        TIMER, FLASH, DIRECT, BRIGHT, MODE
    }

    public enum CHANGEMODE_RADIO {
        IDENTITY, PASS, LICENCE
    }

}
