/*
 * Draws one piece of a photo collage: the base ImageView paints the picture, then a frame-colored
 * border is painted over everything outside an inset quadrilateral. setFrameInfo must run before
 * the first draw. It sizes the piece from the scaled base drawable, reads the frame color from
 * preferences and seeds linePos with a half-width inset on every side. Each onDraw then calls
 * setLinePos, which widens the inset to the full adjustSize on the edges chosen by the piece's
 * sequence and part position, and fills the inverse of the resulting path. onChangeAdjustSize and
 * onChangeFrameColor change the border and trigger a redraw.
 */
package kr.co.draralia.photostudio.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kr.co.draralia.photostudio.constant.PSConstant;
import kr.co.draralia.photostudio.util.AlbaSharedPref;

public class CollageImageView extends ImageView {
    private final String TAG = CollageImageView.class.getSimpleName();

    private Context context = null;

    /**
     * Base drawable, loaded once in the constructor. Its intrinsic size, scaled by ratiox and
     * ratioy, gives bottomWidth and bottomHeight, which fix where the right and bottom border
     * edges sit.
     */
    private Drawable bottomDrawable = null;
    private int bottomResid;
    private int bottomWidth = 0;
    private int bottomHeight = 0;

    /**
     * Where this piece sits. seqKey and partNo are compared with SEQIDX and PARTIDX ordinals, and
     * totalSeq and totalPart with SEQ and PART ordinals. seqOrientation picks between the two
     * layout branches of setLinePos.
     */
    private int seqKey;
    private int partNo;
    private int totalSeq;
    private int totalPart;
    private int seqOrientation;
    private int partOrientation;

    /**
     * Border thickness in pixels. Edges chosen in setLinePos are inset by adjustSize and the rest
     * by adjustHalfSize, so two pieces placed edge to edge along half-inset edges show a seam
     * adjustSize wide.
     */
    private int adjustSize;
    private int adjustHalfSize;

    /**
     * Top-left origin of the border quad. setFrameInfo resets both to 0, so the left and top
     * insets are measured from the view's own origin.
     */
    private int ltx = 0;
    private int lty = 0;

    private float ratiox = 0.0f;
    private float ratioy = 0.0f;

    /**
     * Corner coordinates of the border quad, one slot per LINE constant indexed by its ordinal (LT
     * top-left, RT top-right, RB bottom-right, LB bottom-left). It stays null until setFrameInfo
     * runs.
     */
    private int[] linePos = null;

    private int frameColor;

    public CollageImageView(Context context, int bottomResid) {
        super(context);
        this.context = context;
        this.bottomResid = bottomResid;
        // Resolved at once so that setFrameInfo can read its intrinsic size; a resource id that
        // names no drawable makes this lookup throw.
        bottomDrawable = context.getResources().getDrawable(bottomResid);
    }

    /**
     * Calling this again recomputes everything. That resets adjustSize to 10 and re-reads the
     * stored frame color, which discards values set through onChangeAdjustSize or
     * onChangeFrameColor.
     */
    public void setFrameInfo(int seqKey, int partNo, int totalSeq, int totalPart, int seqOrientation, int partOrientation, float ratiox, float ratioy) {
        this.seqKey = seqKey;
        this.partNo = partNo;
        this.totalSeq = totalSeq;
        this.totalPart = totalPart;
        this.seqOrientation = seqOrientation;
        this.partOrientation = partOrientation;

        // Default border: 10 px on full-inset edges and 10 / 2 = 5 px on the others.
        adjustSize = 10;
        adjustHalfSize = adjustSize / 2;

        ltx = 0;
        lty = 0;

        this.ratiox = ratiox;
        this.ratioy = ratioy;

        if(bottomDrawable != null) {
            // The cast truncates: an intrinsic width of 401 with ratiox 0.5 gives 200.5, stored as
            // 200. With no drawable, both sizes keep their previous values, which are 0 on the
            // first call.
            bottomWidth = (int)(bottomDrawable.getIntrinsicWidth() * ratiox);
            bottomHeight = (int)(bottomDrawable.getIntrinsicHeight() * ratioy);
        }

        // The stored index selects a color string from PSConstant.colorArray. An index outside the
        // array, or a string Color.parseColor cannot read, throws here.
        int photoFrame_ratioColorIdx = AlbaSharedPref.getPref(context).getPhotoRatioColorIdx();
        frameColor = Color.parseColor(PSConstant.colorArray[photoFrame_ratioColorIdx]);

        // One slot per LINE constant, so every ordinal used as an index below falls inside the
        // array.
        int lineCnt = PSConstant.LINE.values().length;
        linePos = new int[lineCnt];

        // Seeds every corner with the half inset. setLinePos overwrites only some slots, so any
        // slot it skips keeps this value.
        initLinePos();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is drawn first so that the border fill lands on top of it.
        super.onDraw(canvas);
        Paint paint = new Paint();
        Path path = new Path();

        // Runs on every draw and only writes slots. It relies on initLinePos having reset them
        // after any change to adjustSize.
        setLinePos();

        // The contour runs LT, RT, RB, LB. A filled path is closed implicitly, so no final lineTo
        // back to LT is needed.
        path.moveTo(linePos[PSConstant.LINE.LTX.ordinal()], linePos[PSConstant.LINE.LTY.ordinal()]);
        path.lineTo(linePos[PSConstant.LINE.RTX.ordinal()], linePos[PSConstant.LINE.RTY.ordinal()]);
        path.lineTo(linePos[PSConstant.LINE.RBX.ordinal()], linePos[PSConstant.LINE.RBY.ordinal()]);
        path.lineTo(linePos[PSConstant.LINE.LBX.ordinal()], linePos[PSConstant.LINE.LBY.ordinal()]);
        // INVERSE_WINDING fills everything outside the quad, so the frame color covers the border
        // band and leaves the inner picture visible.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        paint.setColor(frameColor);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        canvas.drawPath(path, paint);
    }

    /**
     * Chooses full or half inset per edge from seqOrientation, seqKey, partNo, totalSeq and
     * totalPart. With orientation 0, the first sequence sets the full left inset, later sequences
     * set the right one, and parts run top to bottom. Otherwise the first sequence sets the top,
     * later ones the bottom, and parts run left to right. Any combination not matched leaves
     * linePos as it was.
     */
    private void setLinePos() {
        // Example: orientation 0, seqKey ZERO, partNo TWO, bottomWidth 200, bottomHeight 150,
        // adjustSize 10. Left x becomes 10, right x 195 and bottom y 140, while top y keeps the 5
        // from initLinePos. The result is a 10 px band on the left and bottom and a 5 px band on
        // the top and right.
        if(seqOrientation == 0) { // 가로세로 구분

            if (seqKey == PSConstant.SEQIDX.ZERO.ordinal()) {

                if (partNo == PSConstant.PARTIDX.ZERO.ordinal()) { // 첫번째 파트
                    linePos[PSConstant.LINE.LTX.ordinal()] = ltx + adjustSize;
                    linePos[PSConstant.LINE.LTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.RTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.LBX.ordinal()] = ltx + adjustSize;
                    // The bottom edge gets the full inset only when totalPart equals the PART.ONE
                    // ordinal; otherwise it keeps the half inset.
                    if (totalPart == PSConstant.PART.ONE.ordinal()) {
                        linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;
                        linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;
                    }

                } else if (partNo == PSConstant.PARTIDX.ONE.ordinal()) { // 두번째 파트
                    linePos[PSConstant.LINE.LTX.ordinal()] = ltx + adjustSize;

                    // Set explicitly to the half inset, the same value initLinePos gives, so the
                    // right edge of this sequence stays half-width.
                    linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustHalfSize;

                    linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustHalfSize;
                    linePos[PSConstant.LINE.LBX.ordinal()] = ltx + adjustSize;
                    if (totalPart == PSConstant.PART.TWO.ordinal()) {
                        linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;
                        linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;
                    }

                } else if (partNo == PSConstant.PARTIDX.TWO.ordinal()) { // 세번째 파트
                    linePos[PSConstant.LINE.LTX.ordinal()] = ltx + adjustSize;

                    linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustHalfSize;

                    linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustHalfSize;
                    linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;

                    linePos[PSConstant.LINE.LBX.ordinal()] = ltx + adjustSize;
                    linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;

                }
            } else if (seqKey == PSConstant.SEQIDX.ONE.ordinal()) {
                if (partNo == PSConstant.PARTIDX.ZERO.ordinal()) {// 첫번째 파트
                    linePos[PSConstant.LINE.LTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                    linePos[PSConstant.LINE.RTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    if (totalPart == PSConstant.PART.ONE.ordinal()) {
                        linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;
                        linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;
                    }

                    // When totalSeq equals the SEQ.THREE ordinal, this puts the right edge set
                    // just above back to the half inset.
                    if (totalSeq == PSConstant.SEQ.THREE.ordinal()) {
                        linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustHalfSize;
                        linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustHalfSize;
                    }
                } else if (partNo == PSConstant.PARTIDX.ONE.ordinal()) { // 두번째 파트
                    linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                    linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    if (totalPart == PSConstant.PART.TWO.ordinal()) {
                        linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;
                        linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;
                    }
                    if (totalSeq == PSConstant.SEQ.THREE.ordinal()) {
                        linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustHalfSize;
                        linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustHalfSize;
                    }
                } else if (partNo == PSConstant.PARTIDX.TWO.ordinal()) { // 세번째 파트
                    linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                    linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;
                    linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;

                    if (totalPart == PSConstant.PART.THREE.ordinal()) {
                        if (totalSeq == PSConstant.SEQ.THREE.ordinal()) {
                        }
                    }
                }
            } else if (seqKey == PSConstant.SEQIDX.TWO.ordinal()) {
                if (partNo == PSConstant.PARTIDX.ZERO.ordinal()) { // 첫번째 파트
                    linePos[PSConstant.LINE.LTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                    linePos[PSConstant.LINE.RTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;

                    linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;

                } else if (partNo == PSConstant.PARTIDX.ONE.ordinal()) { // 두번째 파트

                } else if (partNo == PSConstant.PARTIDX.TWO.ordinal()) { // 세번째 파트
                }
            }
        } else { // 1. 세로
            // Any nonzero seqOrientation takes this branch. Here the first sequence fixes the top
            // edge and partNo decides the left and right edges.
            if (seqKey == PSConstant.SEQIDX.ZERO.ordinal()) { // 첫번째 Seq
                if (partNo == PSConstant.PARTIDX.ZERO.ordinal()) { // 첫번째 파트
                    linePos[PSConstant.LINE.LTX.ordinal()] = ltx + adjustSize;
                    linePos[PSConstant.LINE.LTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.RTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.LBX.ordinal()] = ltx + adjustSize;
                    if (totalPart == PSConstant.PART.ONE.ordinal()) {
                        linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                        linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    }

                } else if (partNo == PSConstant.PARTIDX.ONE.ordinal()) { // 두번째 파트
                    linePos[PSConstant.LINE.LTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.RTY.ordinal()] = lty + adjustSize;

                    if (totalPart == PSConstant.PART.ONE.ordinal()) {
                        linePos[PSConstant.LINE.LTX.ordinal()] = ltx + adjustSize;
                        linePos[PSConstant.LINE.LBX.ordinal()] = ltx + adjustSize;

                        linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                        linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    } else if(totalPart == PSConstant.PART.TWO.ordinal()) {
                        linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                        linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    }

                } else if (partNo == PSConstant.PARTIDX.TWO.ordinal()) { // 세번째 파트
                    linePos[PSConstant.LINE.LTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                    linePos[PSConstant.LINE.RTY.ordinal()] = lty + adjustSize;

                    linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                }
            } else if (seqKey == PSConstant.SEQIDX.ONE.ordinal()) { // 두번째 Seq
                if (partNo == PSConstant.PARTIDX.ZERO.ordinal()) { // 첫번째 파트
                    linePos[PSConstant.LINE.LTX.ordinal()] = ltx + adjustSize;
                    linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;

                    linePos[PSConstant.LINE.LBX.ordinal()] = ltx + adjustSize;
                    linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;

                    if(totalPart == PSConstant.PART.ONE.ordinal()) {
                        linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                        linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    }

                    // When totalSeq equals the SEQ.THREE ordinal, this puts the full bottom inset
                    // assigned above back to the half inset.
                    if(totalSeq == PSConstant.SEQ.THREE.ordinal()) {
                        linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustHalfSize;
                        linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustHalfSize;
                    }
                } else if (partNo == PSConstant.PARTIDX.ONE.ordinal()) { // 두번째 파트
                    linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;
                    linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;

                    if(totalPart == PSConstant.PART.TWO.ordinal()) {
                        linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                        linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    }

                    if(totalPart == PSConstant.PART.THREE.ordinal()) {
                        if(totalSeq == PSConstant.SEQ.THREE.ordinal()) {
                            linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustHalfSize;
                            linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustHalfSize;
                        }
                    }

                } else if (partNo == PSConstant.PARTIDX.TWO.ordinal()) { // 세번째 파트
                    linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                    linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;

                    linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;
                    linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;

                    if (totalSeq == PSConstant.SEQ.THREE.ordinal()) {
                        linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustHalfSize;
                        linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustHalfSize;
                    }
                }
            } else if (seqKey == PSConstant.SEQIDX.TWO.ordinal()) { // 세번째 Seq
                if (partNo == PSConstant.PARTIDX.ZERO.ordinal()) { // 첫번째 파트
                    linePos[PSConstant.LINE.LTX.ordinal()] = ltx + adjustSize;

                    linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;

                    linePos[PSConstant.LINE.LBX.ordinal()] = ltx + adjustSize;
                    linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;

                    if (totalPart == PSConstant.PART.ONE.ordinal()) {
                        linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                        linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    }
                } else if (partNo == PSConstant.PARTIDX.ONE.ordinal()) { // 두번째 파트
                    linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;
                    linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;
                } else if (partNo == PSConstant.PARTIDX.TWO.ordinal()) { // 세번째 파트
                    linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustSize;
                    linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustSize;

                    // The right edge gets the full inset here only when totalSeq equals the
                    // SEQ.THREE ordinal.
                    if (totalSeq == PSConstant.SEQ.THREE.ordinal()) {
                        linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustSize;
                        linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustSize;
                    }
                }
            }
        }
    }

    /**
     * Resets all four corners to a rectangle inset by adjustHalfSize, e.g. (5,5), (195,5),
     * (195,145), (5,145) for a 200 by 150 piece; setLinePos starts from these values.
     */
    private void initLinePos() {
        linePos[PSConstant.LINE.LTX.ordinal()] = ltx + adjustHalfSize;
        linePos[PSConstant.LINE.LTY.ordinal()] = lty + adjustHalfSize;

        linePos[PSConstant.LINE.RTX.ordinal()] = bottomWidth - adjustHalfSize;
        linePos[PSConstant.LINE.RTY.ordinal()] = lty + adjustHalfSize;

        linePos[PSConstant.LINE.RBX.ordinal()] = bottomWidth - adjustHalfSize;
        linePos[PSConstant.LINE.RBY.ordinal()] = bottomHeight - adjustHalfSize;

        linePos[PSConstant.LINE.LBX.ordinal()] = ltx + adjustHalfSize;
        linePos[PSConstant.LINE.LBY.ordinal()] = bottomHeight - adjustHalfSize;
    }

    /**
     * Integer halving splits an odd size unevenly: 7 gives a half of 3. initLinePos must run
     * before invalidate. Without it, the next onDraw would keep half insets computed from the old
     * size.
     */
    public void onChangeAdjustSize(int adjustSize) {
        this.adjustSize = adjustSize;
        adjustHalfSize = adjustSize / 2;

        initLinePos();
        invalidate();
    }

    /**
     * Takes a packed ARGB int that the next draw uses as it is. It is not written to preferences,
     * so a later setFrameInfo call replaces it with the stored color.
     */
    public void onChangeFrameColor(int frameColor) {
        this.frameColor = frameColor;
        invalidate();
    }
}
