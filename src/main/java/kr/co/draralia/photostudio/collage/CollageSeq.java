/*
 * Groups the parts of one sequence in a map keyed by part index. init must create the map first,
 * because while it is absent setPart silently drops parts and getPart returns null.
 */
package kr.co.draralia.photostudio.collage;

import java.util.HashMap;

public class CollageSeq {

    // totalPart
    private int totalPart = 0;

    // CollagePart List
    private HashMap<Integer, CollagePart> partList = null;

    public CollageSeq() {
    }

    public void init(int totalPart) {
        partList = new HashMap<Integer, CollagePart>(totalPart);
        this.totalPart = totalPart;
    }

    public int getTotalPart() {
        return totalPart;
    }

    public void setTotalPart(int totalPart) {
        this.totalPart = totalPart;
    }

    public CollagePart getPart(int key) {
        CollagePart cp = null;
        if(partList != null) {
            cp = partList.get(key);
        }
        return cp;
    }

    public void setPart(int key, CollagePart cp) {
        if(partList != null) {
            partList.put(key, cp);
        }
    }

    /**
     * Unlike CollageInfo.release, this leaves totalPart at its current value.
     */
    public void release() {
        if(partList != null) {
            partList.clear();
            partList = null;
        }
    }
}
