package kr.co.draralia.photostudio.global;

/**
 * Holds index constants and the PROPERTIES name. A new index must not reuse 2.
 */
public class AppProperty {

    /**
     * app state properties 사용시 index 정리
     */
    public static final int PERMISSION_GUIDE_DIALOG = 2;

    public static final String PROPERTIES = "APP_PROPERTIES";
}
