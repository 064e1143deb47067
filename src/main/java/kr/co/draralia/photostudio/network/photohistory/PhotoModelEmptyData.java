/*
 * Placeholder entry with no fields; of the three type flags, only isEmptyData returns true.
 */
package kr.co.draralia.photostudio.network.photohistory;

public class PhotoModelEmptyData implements PhotoModelBaseData{
    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isModelData() {
        return false;
    }

    @Override
    public boolean isEmptyData() {
        return true;
    }
}
