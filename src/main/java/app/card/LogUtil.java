/*
 * The log method has an empty body, so log and logDetail, which joins msgTag and msg with " : ",
 * write nothing.
 */
package app.card;

import java.text.SimpleDateFormat;

public class LogUtil {
    private static final SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy_MM_dd");

    private static final SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm:ss Z");

    public static void log(String tag, String methodName, String msg) {
    }

    public static void logDetail(String tag, String methodName, String msgTag, String msg) {
        log(tag, methodName, msgTag + " : " + msg);
    }
}
