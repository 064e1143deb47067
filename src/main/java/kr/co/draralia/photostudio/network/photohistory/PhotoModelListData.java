/*
 * Gson target for the list response; TOTCNT stays text, and RESULT is null when the key is absent.
 */
package kr.co.draralia.photostudio.network.photohistory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoModelListData {
    @SerializedName("TOTCNT") public String TOTCNT = "";
    @SerializedName("RESULT") public List<PhotoModelData> RESULT;

}
