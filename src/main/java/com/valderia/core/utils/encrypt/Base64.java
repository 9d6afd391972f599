package com.valderia.core.utils.encrypt;

import java.io.UnsupportedEncodingException;

/**
 * Text to Base64 text. Named like android.util.Base64 and java.util.Base64: import it by its full
 * name where those are used too.
 */
public class Base64 {

    /**
     * Standard Base64 (with padding, no line breaks) of text's bytes in charsetName. Returns null
     * for null text or an unknown charset.
     */
    public static String encode(String text, String charsetName) {
        if (text == null) {
            return null;
        }
        try {
            return android.util.Base64.encodeToString(text.getBytes(charsetName), android.util.Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
