/*
 * Holds the app's compile-time constants: server address strings, integer message codes, analytics
 * and intent identifiers, map defaults, and the Korean user-facing texts that AlertConfirm and
 * other screens show. Every field is public static final and initialized with a constant
 * expression, so its value is inlined into the classes that read it, and changing one requires
 * recompiling those classes. The URL constants are built from one common domain constant, so the
 * derived paths follow it.
 */
package kr.co.draralia.photostudio.common;

/**
 * 환경정보를 선언한 클래스.
 * 
 */
public class Config {

	// 사이트 구분
	public static final String STR_LOGIN_SITE_TYPE = "APP";
	public static final String STR_DOMAIN_MEMBERSHIP = "https://wv.jobsite.example/member/join/JoinRegFormP.asp?appcd=APP";
	public static final String STR_DOMAIN_COMMON = "https://app.jobsite.example";

	/**
	 * Each derived URL is a compile-time concatenation of STR_DOMAIN_COMMON and a path, so
	 * changing the base domain moves all four together.
	 */
	public static final String STR_AGREEMENT_CHECK_URL = Config.STR_DOMAIN_COMMON + "/common/agreementcheck.asp";
	public static final String STR_COMMON_CHECK = Config.STR_DOMAIN_COMMON + "/common";
	public static final String STR_AGREEMENT_URL = Config.STR_DOMAIN_COMMON + "/common/Agreement.asp";
	public static final String STR_DOMAIN_VER = Config.STR_DOMAIN_COMMON + "/photostudio/init";

	/**
	 * 도메인 & PAGE 정보 (요청메시지 날릴때 사용)
	 */
	// 로그인 (보안)
	public static final String STR_ENCODE_LOGIN = "https://sign.jobsite.example";

	// 위젯설정화면
	public static final String STR_WIDGET_SETTING_URL = Config.STR_DOMAIN_COMMON + "/alba/widget/ShortcutMenu.asp";

	public static final String SERVER_TYPE = "";
	/**
	 * The message codes are distinct ints from 1001 upward, with 1004 taken here and 1003 and 1005
	 * not used in this class; a new code must avoid every existing value so the codes stay
	 * distinct.
	 */
	public static final int MSG_APPFINISH = 1004;
	// 메시지 정의
	public static final int MSG_CHECK_SUPPORT_PLATFORM = 1001;
	public static final int MSG_UPDATEAPP = 1002;
	public static final int MSG_WAITSTART = 1006;
	public static final int MSG_WAITSTOP = 1007;

	/**
	 * The long-wait start and stop pair gets its own codes, 1008 and 1009, separate from 1006 and
	 * 1007.
	 */
	public static final int MSG_WAITSTART_LONG = 1008;
	public static final int MSG_WAITSTOP_LONG = 1009;

	public static final int MSG_CHECKED_CHANGE = 1010;
	public static final int MSG_START = 1011;

	/**
	 * The keyboard on and off codes are a pair of adjacent values, like the other start and stop
	 * pairs above.
	 */
	public static final int MSG_KEYBOARD_ON = 1012;
	public static final int MSG_KEYBOARD_OFF = 1013;
	public static final int MSG_THREAD_NOTIFY = 1014;

	// 구글 애널리틱스 설정정보
	public static final String GOOGLE_ANALYTICS_ID = "UA-XXXXXXXX-X";
	
	// 카메라 사용 액션 Intent 정의
	public static final String PHOTO_EDIT_CAMERA = "photoeditcamera";

	// 화면 기본 설정값
	public static final int MAP_OVERLAY_LIMIT = 30;
	public static final int MAP_ZOOM = 16;

	// alert 메시지
	public static final String STRING_TITLE_COMPEL_UPDATE = "마켓이동";
	public static final String STRING_TITLE_UPDATE = "업데이트";
	public static final String STRING_TITLE_NOTICE = "알림";
	/**
	 * Used as the title by both service check dialogs in AlertConfirm, though the builders there
	 * never place a title in the layout.
	 */
	public static final String STRING_TITLE_SERVICE_CHECK = "서비스 알림";
	public static final String STRING_TITLE_NONE = "";

	/**
	 * AlertConfirm.ShowAlertServicePause shows this text in a dialog whose button exits the app.
	 */
	public static final String STRING_MSG_SERVICE_PAUSE = "현재 서비스 점검 중입니다.";
	public static final String STRING_MSG_UPDATE = "새 버전이 있습니다.지금 업데이트 하시겠습니까?";
	public static final String STRING_MSG_COMPEL_UPDATE = "주요 정보가 업데이트 되어 버전 업데이트를 하셔야 어플리케이션을 사용하실 수 있습니다.";
	public static final String STRING_MSG_CALL = "전화를 거시겠습니까?";
	public static final String STRING_MSG_NETWORK_EERROR = "네트워크에 연결 할 수 없습니다.";
	/**
	 * Two literals joined at compile time with no space between the two sentences.
	 */
	public static final String STRING_MSG_NETWORK_DISCONNECT = "네트워크에 접속할 수 없습니다." + "네트워크 연결상태를 확인해 주세요.";
	public static final String STRING_MSG_VERSIONCHECK_EERROR = "버전 정보 체크 실패";
	public static final String STRING_MSG_NOTICCHECK_EERROR = "공지 사항 체크 실패";
	public static final String STRING_MSG_GPS_NOTFOUND = "현재 위치를 찾을 수 없습니다.";
	public static final String STRING_MSG_MARKETNOTFOUND = "현재 마켓에 연결 할 수 없습니다.";
	/**
	 * The empty ID, empty password and failed authentication texts each appear through
	 * AlertConfirm in a dialog that only dismisses.
	 */
	public static final String STRING_MSG_EMPTY_ID = "아이디를 입력해 주세요";
	public static final String STRING_MSG_EMPTY_PW = "비밀번호를 입력해 주세요";
	public static final String STRING_MSG_AUTH_FAILED_USER = "입력하신 아이디 또는 비밀번호가 일치하지 않습니다.";
	public static final String STRING_LOGIN_COMPLETE = "로그인되었습니다.";
	public static final String STRING_LOGOUT_COMPLETE = "로그아웃되었습니다.";
	public static final String STRING_IMAGE_UPLOAD_COMPLETE_MAX = "사진첨부는 한장만 가능합니다.";
	public static final String STRING_REQUIRD_LOGN = "개인회원 로그인이 필요한 서비스입니다.";
	/**
	 * Shown by ShowAlertLoadingMatchResult as an ordinary dismissable message.
	 */
	public static final String STRING_MSG_LOADING_MATCH_RESULT = "로딩중입니다. 잠시만 기다려주세요.";
	public static final String STRING_MSG_PERSONAL_AUTH_FAILED_USER = "개인회원 전용페이지입니다. 개인회원으로 로그인 해주세요";
	public static final String STRING_MSG_WARRNING_NETWORK_3G = "3G네트워크로 연결하며 데이터 사용료가 부과됩니다. 통신환경이 좋지 않은 경우 약간의 시간이 소요됩니다.";
	public static final String STRING_MSG_WARRNING_NETWORK_4G = "4G네트워크로 연결하며 데이터 사용료가 부과됩니다. 통신환경이 좋지 않은 경우 약간의 시간이 소요됩니다.";
	public static final String STRING_SUPPORT_EDIT_LOGN_SETTING = "설정 메뉴에서 로그인 정보를 수정 할 수 있습니다.";
	public static final String STRING_MSG_RESUME_CLOSE = "비공개 하시겠습니까?";
	/**
	 * The embedded newline makes the text break onto a second line wherever it is displayed.
	 */
	public static final String STRING_MSG_RESTING_USER = "회원님은 장기 미이용으로 관련법령에 따라 휴면회원 처리되었습니다. \n 휴면해제(정상복구)를 하시겠습니까?";
	public static final String STRING_MSG_CLOSE = "종료 하시겠습니까?";
	/**
	 * Shown through ShowAlert2, in the alertdialog_custom_new3 layout.
	 */
	public static final String STRING_MSG_SERVICE_STOP_AUTH_FAILED_USER = "회원님은 서비스 중지 상태입니다. 고객센터에 문의 바랍니다.";
	
	/**
	 * Only a prefix: ShowAlertDBCheckPause appends the caller's text directly after the trailing
	 * colon.
	 */
	public static final String STRING_DB_MSG_CHECK_PAUSE_1 = "서비스점검중입니다. 이용에 불편을 드려 죄송합니다. 점검시간:";
	
	public static final String STRING_BTN_CONFIRM = "확인";
	public static final String STRING_BTN_CLOSE = "닫기";
	public static final String STRING_BTN_EXIT = "종료";
	public static final String STRING_BTNE_YES = "예";
	public static final String STRING_BTN_NO = "아니요";
	public static final String STRING_ID = "아이디";
	public static final String STRING_PW = "비밀번호";
	public static final String STRING_ALBA_PERSON = "샘플잡 개인회원 ";
	
	// 마켓 URI
	public static final String STRING_MARKET_URI = "market://details?id=kr.co.draralia.photostudio";

}
