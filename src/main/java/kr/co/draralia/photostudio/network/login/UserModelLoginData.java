package kr.co.draralia.photostudio.network.login;

import com.google.gson.annotations.SerializedName;

import kr.co.draralia.photostudio.util.AlbaLog;

public class UserModelLoginData  {

	public enum LOGIN_RESULT {
		SERVICE_STOP,	//서비스 장애(점검중)
		LOGIN_SUCCESS,	//ID / PW 일치
		ID_NOT_FOUND,	//아이디 존재 하지 않음
		PASSWORD_FAIL,	//아이디는 존재, 비밀번호 불일치
		NOT_SUPPORT_USER,	//개인 회원 전용 페이지
		RESTING_USER	//탈퇴부분 회원
	}

	/**
	 * A reply without "result" keeps "-1" and reads as ID_NOT_FOUND.
	 */
	@SerializedName("result")
	public String strresult = "-1";
	//0 서비스 장애(점검중)
	//1 ID / PW 일치
	//-1 아이디 존재 하지 않음
	//-2 아이디는 존재, 비밀번호 불일치
	//-3 개인 회원 전용 페이지
	//-11 탈퇴부분 회원
	
	public boolean blogin = false;
	
	/**
	 * blogin is reset on each call and set only for "1".
	 */
	public LOGIN_RESULT getRet(){
		blogin = false;
		LOGIN_RESULT ret;
		if (strresult.equals("0")) {
			ret = LOGIN_RESULT.SERVICE_STOP;
			AlbaLog.print(this.toString(), "서비스 중지");
		} else if (strresult.equals("1")) {
			blogin = true;
			ret = LOGIN_RESULT.LOGIN_SUCCESS;
			AlbaLog.print(this.toString(), "로그인 성공");
		} else if (strresult.equals("-1")) {
			ret = LOGIN_RESULT.ID_NOT_FOUND;
			AlbaLog.print(this.toString(), "존재 하지 않은아이디");
		} else if (strresult.equals("-2")) {
			ret = LOGIN_RESULT.PASSWORD_FAIL;
			AlbaLog.print(this.toString(), "패스워드가 일치 하지 않습니다.");

		} else if (strresult.equals("-3")) {
			ret = LOGIN_RESULT.NOT_SUPPORT_USER;
			AlbaLog.print(this.toString(), "개인회원 전용 페이지 입니다.");
		} else if (strresult.equals("-11")) {
			// "-11" is mapped without a log line.
			ret = LOGIN_RESULT.RESTING_USER;
		} else {
			// Any unlisted code, e.g. "5", maps to NOT_SUPPORT_USER like "-3".
			ret = LOGIN_RESULT.NOT_SUPPORT_USER;			
		}
		return ret;
	}


	public void print() {
	}

}
