/*
 * Defines one class of public string constants, each value made of a group letter, an underscore,
 * a four-digit number and a Korean label, sometimes with a two-digit sub-number, so one string
 * carries both a code and a readable name. The groups cover a splash entry, account and local
 * storage actions, camera controls, collage layout and styling choices, photo-type menu entries
 * and guide pages. As compile-time constants they are copied into any class that uses them, so
 * changing a value needs those classes recompiled.
 */
package kr.co.draralia.photostudio.common;

/**
 * Holds only constants, with no state or behaviour, so nothing needs an instance of it.
 */
public class SendViewPage
{
	public static final String S_0001			= "S_0001_splash";	
	
	/**
	 * E codes cover the photo edit request, login, sign-up and the local storage list, add-photo,
	 * camera, gallery and save steps; each value starts with its own code, so E_0004 yields
	 * "E_0004_리스트".
	 */
	public static final String E_0001 = "E_0001_사진수정요청"	; //사진수정요청
	public static final String E_0002 = "E_0002_로그인"	; //로그인
	public static final String E_0003 = "E_0003_가입하기"; //가입하기	
	public static final String E_0004 = "E_0004_리스트"; //로컬보관함_리스트	
	public static final String E_0005 = "E_0005_사진추가"; //사진추가		
	public static final String E_0006 = "E_0006_카메라"; //로컬보관함_카메라
	public static final String E_0007 = "E_0007_갤러리"; //로컬보관함_갤러리
	public static final String E_0008 = "E_0008_저장"	; //로컬보관함_저장
	
	   
	   
	   
	/**
	 * P codes follow the camera screen, with each control followed by codes for its options: timer
	 * P_0001 is followed by P_0002 to P_0005 for off, 3, 5 and 10 seconds, and flash P_0006 by on
	 * P_0007 and off P_0008.
	 */
	public static final String P_0001		= "P_0001_타이머"		; //카메라_타이머			
	public static final String P_0002		= "P_0002_OFF"		; //타이머_OFF		
	public static final String P_0003		= "P_0003_3S"	;   //타이머_3S
	public static final String P_0004		= "P_0004_5S"	; //타이머_5S
	public static final String P_0005		= "P_0005_10S"	; //타이머_10S	
	public static final String P_0006		= "P_0006_플래시"	  ; //카메라_플래시		
	public static final String P_0007		= "P_0007_ON"	  ; //플래시_ON
	public static final String P_0008		= "P_0008_OFF"	  ; //플래시_OFF	
	public static final String P_0009		= "P_0009_카메라 전환"	   ; //카메라_전환
	/**
	 * Sub-codes add a two-digit suffix to the parent code, so the front and back choices under
	 * P_0009 become P_0009_01 and P_0009_02, and their values repeat the parent label before the
	 * side.
	 */
	public static final String P_0009_01		= "P_0009_01_카메라 전환_전면"; //카메라_전면
	public static final String P_0009_02		= "P_0009_02_카메라 전환_후면"; //카메라_후면	
	public static final String P_0010		= "P_0010_밝기"; //밝기		
	public static final String P_0011		= "P_0011_-"	; //밝기_-	
	public static final String P_0012		= "P_0012_+"	; //밝기_+	
	/**
	 * MODE P_0013 is followed by its choices P_0014 to P_0018: ID photo, passport photo, driver's
	 * licence, gallery and the guide toggle.
	 */
	public static final String P_0013		= "P_0013_MODE"	; //MODE		
	public static final String P_0014		= "P_0014_증명사진"	; //MODE_증명사진
	public static final String P_0015		= "P_0015_여권사진"	; //MODE_여권사진
	public static final String P_0016		= "P_0016_운전면허증"	; //MODE_운전면허증	
	public static final String P_0017		= "P_0017_갤러리"; //MODE_갤러리		
	public static final String P_0018		= "P_0018_가이드 ON/OFF"	; //MODE_가이드
	public static final String P_0019		= "P_0019_-"	; //줌_-	
	/**
	 * The zoom sub-constants P_0020_01 and P_0020_02 carry a suffix in their names, but their
	 * values begin with just P_0020_, so the three zoom values differ only in the text after that
	 * prefix.
	 */
	public static final String P_0020		= "P_0020_ZOOM_NO"; //줌		
	public static final String P_0020_01	= "P_0020_ZOOM_+"	; //줌_+	
	public static final String P_0020_02	= "P_0020_ZOMM_-"	; //줌_-	
	public static final String P_0021		= "P_0021_촬영"	; //촬영			
	public static final String P_0022		= "P_0022_뒤로가기"; //뒤로가기		
	public static final String P_0023		= "P_0023_뷰페이지"	; //뷰페이지
	public static final String P_0024		= "P_0024_카메라_다시연결"	; //카메라다시연결
	public static final String P_0025		= "P_0025_공유하기"	; //공유하기
	public static final String P_0026		= "P_0026_저장하기"	; //저장하기
	
	
	/**
	 * Layout choice C_0001 is followed by one code per layout, each code number one above its
	 * layout number: layout 1 is C_0002 and layout 20 is C_0021, twenty layouts in all.
	 */
	public static final String C_0001		= "C_0001_레이아웃선택"; //레이아웃선택		
	public static final String C_0002		= "C_0002_레이아웃1"	; //레이아웃1	
	public static final String C_0003		= "C_0003_레이아웃2"	; //레이아웃2		
	public static final String C_0004		= "C_0004_레이아웃3"	; //레이아웃3	
	public static final String C_0005		= "C_0005_레이아웃4"	; //레이아웃4
	public static final String C_0006		= "C_0006_레이아웃5"	; //레이아웃5
	public static final String C_0007		= "C_0007_레이아웃6"	; //레이아웃6	
	public static final String C_0008		= "C_0008_레이아웃7"	; //레이아웃7
	public static final String C_0009		= "C_0009_레이아웃8"	; //레이아웃8	
	public static final String C_0010		= "C_0010_레이아웃9"	; //레이아웃9	
	public static final String C_0011		= "C_0011_레이아웃10"	; //레이아웃10	
	public static final String C_0012		= "C_0012_레이아웃11"	; //레이아웃11	
	public static final String C_0013		= "C_0013_레이아웃12"	; //레이아웃12	
	public static final String C_0014		= "C_0014_레이아웃13"	; //레이아웃13
	public static final String C_0015		= "C_0015_레이아웃14"	; //레이아웃14	
	public static final String C_0016		= "C_0016_레이아웃15"	; //레이아웃15	
	public static final String C_0017		= "C_0017_레이아웃16"	; //레이아웃16	
	public static final String C_0018		= "C_0018_레이아웃17"	; //레이아웃17	
	public static final String C_0019		= "C_0019_레이아웃18"	; //레이아웃18		
	public static final String C_0020		= "C_0020_레이아웃19"	; //레이아웃19	
	public static final String C_0021		= "C_0021_레이아웃20"	; //레이아웃20	
	
	/**
	 * Ratio choice C_0022 is followed by four ratios, numbered 1 to 4 in the trailing comments and
	 * written in the values as 1:1, 3:4, 2:3 and 9:16.
	 */
	public static final String C_0022		= "C_0022_비율선택"	  ; //비율선택		
	public static final String C_0023		= "C_0023_1:1"	  ; //비율1		
	public static final String C_0024		= "C_0024_3:4"	  ; //비율2		
	public static final String C_0025		= "C_0025_2:3"	  ; //비율3		
	public static final String C_0026		= "C_0026_9:16"	  ; //비율4
	
	
	/**
	 * Line thickness and line colour each get one code for opening the control and one for picking
	 * a value; share, save and the gallery select and close codes follow.
	 */
	public static final String C_0027		= "C_0027_라인두께"	  ; //라인두께
	public static final String C_0028		= "C_0028_라인두께_선택"	  ; //라인두께_선택
	public static final String C_0029		= "C_0029_라인컬러"	  ; //라인컬러	
	public static final String C_0030		= "C_0030_라인컬러_선택"	  ; //라인컬러_선택	
	public static final String C_0031		= "C_0031_공유"		  ; //공유하기	
	public static final String C_0032		= "C_0032_저장"		  ; //저장하기
	public static final String C_0033		= "C_0033_갤러리_선택"; //갤러리_선택	
	public static final String C_0034		= "C_0034_갤러리_닫기_선택"; //갤러리_닫기_선택
	
	
	
	
	/**
	 * M codes name the three photo types, the edit request and photo merging; the three types
	 * match the MODE choices P_0014 to P_0016 and the guide groups below.
	 */
	public static final String M_0001			= "M_0001_증명사진"	  ; //증명사진	
	public static final String M_0002			= "M_0002_여권사진"	  ; //여권사진	
	public static final String M_0003			= "M_0003_운전면허증사진"	  ; //운전면허증사진	
	public static final String M_0004			= "M_0004_사진수정요청"	  ; //사진수정요청
	public static final String M_0005			= "M_0005_사진합치기"	  ; //사진합치기
	
	/**
	 * Guide pages are numbered per photo type: three for ID photos (G_0001 to G_0003), four for
	 * passports (G_0004 to G_0007) and two for driver's licences (G_0008, G_0009), with one shared
	 * close code G_0010.
	 */
	public static final String G_0001			= "G_0001_증명사진 가이드 1"	  ; //증명사진
	public static final String G_0002			= "G_0002_증명사진 가이드 2"	  ; //증명사진	
	public static final String G_0003			= "G_0003_증명사진 가이드 3"	  ; //증명사진
	public static final String G_0004			= "G_0004_여권사진 가이드 1"	  ; //여권사진
	public static final String G_0005			= "G_0005_여권사진 가이드 2"	  ; //여권사진	
	public static final String G_0006			= "G_0006_여권사진 가이드 3"	  ; //여권사진
	public static final String G_0007			= "G_0007_여권사진 가이드 4"	  ; //여권사진
	public static final String G_0008			= "G_0008_운전면허증사진 가이드 1"	  ; //운전면허증사진
	public static final String G_0009			= "G_0009_운전면허증사진 가이드 2"	  ; //운전면허증사진	
	public static final String G_0010			= "G_0010_닫기"	  ; //닫기
	
	
	
	
	
	   
	   
	   
	   
	   
	   
	   
	   
	   
	   
	   
	   
	   
	   
}
