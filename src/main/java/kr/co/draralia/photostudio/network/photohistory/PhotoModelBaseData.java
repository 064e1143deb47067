/*
 * Three flags by which callers tell section, photo-record and empty-placeholder entries apart.
 */
package kr.co.draralia.photostudio.network.photohistory;

public interface PhotoModelBaseData {
    public boolean isSection();
    public boolean isModelData();
    public boolean isEmptyData();
}
