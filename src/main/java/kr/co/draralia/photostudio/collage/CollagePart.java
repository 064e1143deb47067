/*
 * Holds one collage part: two resource ids and the CollageImageView that shows it, each stored and
 * returned exactly as given.
 */
package kr.co.draralia.photostudio.collage;

public class CollagePart {

    private int resId;
    private int closeResId;

    private CollageImageView civ = null;

    public int getCloseResId() {
        return closeResId;
    }

    public void setCloseResId(int closeResId) {
        this.closeResId = closeResId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public CollageImageView getImage() {
        return civ;
    }

    public void setImage(CollageImageView civ) {
        this.civ = civ;
    }
}
