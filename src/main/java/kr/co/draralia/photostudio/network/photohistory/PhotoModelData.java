/*
 * One photo-request record as Gson reads it from the list response; each SerializedName matches a
 * JSON key, and isModelData is the only one of its three flags that returns true.
 */
package kr.co.draralia.photostudio.network.photohistory;

import com.google.gson.annotations.SerializedName;

public class PhotoModelData implements PhotoModelBaseData {
    /**
     * Every field, counts and flags included, is text that starts as "", so a key missing from the
     * JSON stays "" and callers must parse numbers themselves.
     */
    @SerializedName("SEQ") public String SEQ = "";
    @SerializedName("REQUEST_GBN") public String REQUEST_GBN = "";
    @SerializedName("USERID") public String USERID = "";
    @SerializedName("REG_DT") public String REG_DT = "";
    @SerializedName("TITLE") public String TITLE = "";
    @SerializedName("COMPLETE_YN") public String COMPLETE_YN = "";
    @SerializedName("VIEW_CNT") public String VIEW_CNT = "";
    @SerializedName("DOWN_CNT") public String DOWN_CNT = "";
    @SerializedName("BEFORE_PHOTOURL") public String BEFORE_PHOTOURL = "";
    @SerializedName("AFTER_PHOTOURL") public String AFTER_PHOTOURL = "";
    @SerializedName("REQUEST_MSG") public String REQUEST_MSG = "";
    @SerializedName("COMPLETE_MSG") public String COMPLETE_MSG = "";
    @SerializedName("STATUS") public String STATUS = "";

    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isModelData() {
        return true;
    }

    @Override
    public boolean isEmptyData() {
        return false;
    }


}
