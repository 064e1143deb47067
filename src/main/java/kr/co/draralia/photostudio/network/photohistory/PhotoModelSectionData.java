/*
 * Section entry carrying only a title string set by its constructor; isSection is the only flag
 * that returns true.
 */
package kr.co.draralia.photostudio.network.photohistory;

public class PhotoModelSectionData implements PhotoModelBaseData {
    public String title = "";

    public PhotoModelSectionData(String text) {
        title = text;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public boolean isModelData() {
        return false;
    }

    @Override
    public boolean isEmptyData() {
        return false;
    }
}
