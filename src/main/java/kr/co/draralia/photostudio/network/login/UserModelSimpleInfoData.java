/*
 * Gson target for the simple user-info reply, mapping six JSON string fields onto public fields
 * that stay empty strings when a key is absent.
 */
package kr.co.draralia.photostudio.network.login;

import com.google.gson.annotations.SerializedName;

public class UserModelSimpleInfoData  {
	@SerializedName("username")
	public String strusername = "";
	
	@SerializedName("usertel")
	public String strusertel = "";
	
	@SerializedName("userphone")
	public String struserphone = "";
	
	@SerializedName("useremail")
	public String struseremail = "";
	
	@SerializedName("birthyear")
	public String struserbirthyear = "";
	
	@SerializedName("gender")
	public String strusergender = "";

	public void print() {
	}

}
