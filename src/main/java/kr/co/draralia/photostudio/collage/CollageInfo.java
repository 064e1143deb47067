/*
 * Holds the sequences of one collage in a map keyed by sequence index, together with the sequence
 * count and an orientation flag. init creates the map. Before init or after release, setSeqList
 * ignores its argument and getSeqList returns null.
 */
package kr.co.draralia.photostudio.collage;

import java.util.HashMap;

public class CollageInfo {
    private final String TAG = CollageInfo.class.getSimpleName();

    // totalSeq
    private int totalSeq = 0;
    private boolean isVertical = false;

    // CollageSeq List
    private HashMap<Integer, CollageSeq> seqList = null;

    public CollageInfo() {
        seqList = null;
    }

    /**
     * The count is only an initial-capacity hint; keys are not checked against totalSeq.
     */
    public void init(int totalSeq) {
        seqList = new HashMap<Integer, CollageSeq>(totalSeq);
        this.totalSeq = totalSeq;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public int getTotalSeq() {
        return totalSeq;
    }

    public void setTotalSeq(int totalSeq) {
        this.totalSeq = totalSeq;
    }

    public CollageSeq getSeqList(int key) {
        CollageSeq cs = null;
        if(seqList != null)
            cs = seqList.get(key);

        return cs;
    }

    public void setSeqList(int key, CollageSeq cs) {
        if(seqList != null) {
            seqList.put(key, cs);
        }
    }

    /**
     * isVertical keeps its value; call init again before reuse.
     */
    public void release() {
        if(seqList != null) {
            seqList.clear();
            seqList = null;
        }
        totalSeq = 0;
    }
}
