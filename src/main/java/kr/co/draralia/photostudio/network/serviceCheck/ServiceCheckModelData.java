/*
 * Gson target for the service-check reply, mapping the result key to strresult.
 */
package kr.co.draralia.photostudio.network.serviceCheck;

import com.google.gson.annotations.SerializedName;

public class ServiceCheckModelData {
    private static final int USE_STATE = 0;
    private static final int UN_USE_STATE = 1;
    private static final int DB_CHECK_STATE = 2;

    @SerializedName("result") public String strresult = "";

    /**
     * "Y" gives 0 and "N" gives 1; anything else, including an absent key left at "", gives 2. The
     * match is case-sensitive, so "y" also gives 2.
     */
    public int isServiceEnable() {
        if(strresult.equals("Y")){
            return USE_STATE;
        }else if(strresult.equals("N")){
            return UN_USE_STATE;
        }else{
            return DB_CHECK_STATE;
        }

    }

    public void print() {
    }
}
