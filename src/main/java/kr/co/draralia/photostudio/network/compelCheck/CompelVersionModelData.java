/*
 * Gson target for the version-check reply, mapping JSON flag and msg and exposing them as a
 * boolean and a non-null message.
 */
package kr.co.draralia.photostudio.network.compelCheck;

import com.google.gson.annotations.SerializedName;

public class CompelVersionModelData  {


	@SerializedName("flag")
	public String strflag = "";//Y 반드시실행 //N 실행하지않음
	
	@SerializedName("msg")
	public String strmsg = "";

	public boolean isUpdate() {
		boolean nRet = false;

		if (strflag != null ) {
			// Only an exact Y forces an update; N, null, or any other value such as y yields
			// false.
			if (strflag.equals("Y")) {
				nRet = true;
			} else if (strflag.equals("N")) {
				nRet = false;
			}
		}

		return  nRet;
	}

	public String getmsg() {
		if (strmsg == null) {
			strmsg = "";
		}
		return strmsg;
	}
	public void print() {
	}

}
