/*
 * Collects the listeners interested in login and simple user-info results and converts raw server
 * replies into calls on them. After a login POST, a controller calls updateLoginData or
 * updateLoginFailed; updateLoginData parses the body into UserModelLoginData and reports its
 * mapped LOGIN_RESULT. updateSimpleUserinfoData parses a user-info reply into the stored
 * UserModelSimpleInfoData, which listeners read back through getSimpleInfoData on the model passed
 * to them. Every update and every listener change locks the listener list.
 */
package kr.co.draralia.photostudio.network.login;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import kr.co.draralia.photostudio.util.AlbaLog;

public class UserModel {

	public interface OnUserListener {
		void onLoginCompleted(UserModelLoginData.LOGIN_RESULT result);
		void onLoginFailed(String sError);
		void onSimpleInfodataCompleted(UserModel userModel);
		void onSimpleInfodataFailed(String sError);
	}

	/**
	 * Replaced by each updateSimpleUserinfoData call that parses without throwing, including with
	 * null for an empty body; a call that throws keeps the previous value.
	 */
	private UserModelSimpleInfoData msimpleinfodata = null;
	/**
	 * Written only by the two Failed methods; parsing errors report to listeners without storing a
	 * message here.
	 */
	private String merrorMsg = null;

	/**
	 * UI 리스너 리스트
	 */
	private final List<OnUserListener> mlisteners = new ArrayList<OnUserListener>();
	
	public UserModel () {
		
	}

	/**
	 * simple 유저 정보 데이터를 꺼내온다.
	 */
	public final UserModelSimpleInfoData getSimpleInfoData() {
		synchronized (this) {
			return msimpleinfodata;
		}
	}

	/**
	 * 마지막 오류 메시지를 꺼내온다.
	 */
	public final String getErrorMsg() {
		synchronized (this) {
			return merrorMsg;
		}
	}
	
	public final void addListener(OnUserListener listener) {
		synchronized (mlisteners) {
			mlisteners.add(listener);
		}
	}

	public final void removeListener(OnUserListener listener) {
		synchronized (mlisteners) {
			mlisteners.remove(listener);
		}
	}



	public final void updateLoginFailed(String sError) {
		synchronized (mlisteners) {
			merrorMsg = sError;
			AlbaLog.print("==================== < 로그인  가져오기 실패 ===================");
			AlbaLog.print(sError);
			AlbaLog.print("==================== 로그인  가져오기 실패 >  ===================");
			// Callbacks run under the list lock; a listener that adds or removes listeners inside
			// a callback changes the list mid-iteration and triggers
			// ConcurrentModificationException.
			for (OnUserListener listener :	mlisteners) {
				listener.onLoginFailed(sError);
			}
		}
	}

	public final void updateLoginData(String updatedata) {
		synchronized(mlisteners) {
			UserModelLoginData data = null;

			try {
				Gson gson = new Gson();
				data = gson.fromJson(updatedata, UserModelLoginData.class);

			} catch (JsonSyntaxException e) {
				AlbaLog.print("==================== < 로그인 가져오기 성공(json error) ===================");
				AlbaLog.print(updatedata);
				for (OnUserListener listener   : mlisteners) {
					listener.onLoginFailed("Json error");
				}
				return;
			} catch (Exception e) {
				AlbaLog.print("==================== < 로그인  가져오기 성공(error) ===================");
				for (OnUserListener listener :mlisteners) {
					listener.onLoginFailed("Exception");
				}
				return;
			}
			
			if (data == null) {
				AlbaLog.print("==================== < 로그인  가져오기 성공(data null) ===================");
				for (OnUserListener listener  :mlisteners) {
					listener.onLoginFailed("data null");
				}
			} else {
				// getRet is called once and the same result goes to every listener; it also sets
				// the data object's blogin flag as a side effect.
				UserModelLoginData.LOGIN_RESULT ret = data.getRet();
				for (OnUserListener listener  :mlisteners) {
					listener.onLoginCompleted(ret);
				}
			}
		}

	}


	public final void updateSimpleUserinfoDataFailed(String sError) {
		synchronized (mlisteners) {
			merrorMsg = sError;
			AlbaLog.print("==================== < 사용자 정보(simple) 가져오기 실패 ===================");
			AlbaLog.print(sError);
			AlbaLog.print("==================== 사용자 정보(simple)  가져오기 실패 >  ===================");
			for (OnUserListener listener :	mlisteners) {
				listener.onSimpleInfodataFailed(sError);
			}
		}
	}

	public final void updateSimpleUserinfoData(String updatedata) {
		synchronized(mlisteners) {
			try {
				Gson gson = new Gson();
				// Assigned straight to the field, so listeners read the new data through the model
				// rather than receiving it as an argument.
				msimpleinfodata = gson.fromJson(updatedata, UserModelSimpleInfoData.class);

			} catch (JsonSyntaxException e) {
				AlbaLog.print("==================== < 사용자 정보(simple) 가져오기 성공(json error) ===================");
				AlbaLog.print(updatedata);
				for (OnUserListener listener   : mlisteners) {
					listener.onSimpleInfodataFailed("Json error");
				}
				return;
			} catch (Exception e) {
				AlbaLog.print("==================== < 사용자 정보(simple) 가져오기 성공(error) ===================");
				for (OnUserListener listener :mlisteners) {
					listener.onSimpleInfodataFailed("Exception");
				}
				return;
			}
			
			if (msimpleinfodata == null) {
				AlbaLog.print("==================== < 사용자 정보(simple) 가져오기 성공(data null) ===================");
				for (OnUserListener listener  :mlisteners) {
					listener.onSimpleInfodataFailed("data null");
				}
			} else {
				for (OnUserListener listener  :mlisteners) {
					// Passes the model itself; the listener pulls the data with getSimpleInfoData.
					listener.onSimpleInfodataCompleted(this);
				}
			}
		}

	}


}
