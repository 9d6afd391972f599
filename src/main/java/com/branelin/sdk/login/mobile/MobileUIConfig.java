package com.branelin.sdk.login.mobile;

import java.util.HashMap;
import java.util.Map;

/**
 * Look of the one-key (carrier number) login page, set by the UI before a one-key login and read
 * by the one-key login path when it builds the number-auth page. Sizes are in dp, colours ARGB,
 * images and layouts are resource names / ids of the app package.
 */
public class MobileUIConfig {
    public static boolean customUI;
    public static String dialogBgPath;
    public static String NavText;
    public static int WebNavTextSizeDp;
    public static int NavReturnImgHeight;
    public static int NavReturnImgWidth;
    public static boolean NavReturnHidden;
    public static String webNavReturnImgPath;
    public static int SloganTextColor;
    public static int SloganOffsetY;
    public static int SloganTextSize;
    public static int NumberSizeDp;
    public static int NumFieldOffsetY;
    public static int NumberColor;
    public static String LogBtnText;
    public static int LogBtnTextSizeDp;
    public static int LogBtnHeight;
    public static int LogBtnWidth;
    public static int LogBtnOffsetY;
    public static int LogBtnTextColor;
    public static String LogBtnBackgroundPath;
    public static boolean logBtnToastHidden;
    public static int PrivacyOffsetY;
    public static String UncheckedImgPath;
    public static String CheckedImgPath;
    public static int AppPrivacyColorFir;
    public static int AppPrivacyColorSec;
    public static String PrivacyBefore;
    public static int PrivacyTextSize;
    public static String AppPrivacyOneFir;
    public static String AppPrivacyOneSec;
    public static String AppPrivacyTwoFir;
    public static String AppPrivacyTwoSec;
    public static boolean setPrivacyState;
    public static int PrivacyMargin;
    public static int DialogWidth;
    public static int DialogHeight;
    /** Layout id of the custom part of the page. */
    public static int AuthRegisterXmlConfig;
    /** View id in that layout -> (label -> what a tap on it does). */
    public static final Map<Integer, Map<String, XmlConfigListener>> AuthRegisterXmlConfigMap = new HashMap<>();
    /** Taps on the page's own controls ("700002" = login button, code {"isChecked":bool}). */
    public static UIClickListener uiClickListener;

    public interface XmlConfigListener {
        void onSuccess();
    }

    public interface UIClickListener {
        void onUIClick(String operation, String code);
    }
}
