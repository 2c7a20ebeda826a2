/*
 * Holds one push message: Gson fills the public fields from the data payload by name, and
 * Serializable lets the whole object travel as an intent extra.
 */
package kr.co.pelvatix.mobile.push;

import java.io.Serializable;
import java.net.URLDecoder;

public class PushMessage implements Serializable {
    public int notificationId;
    public int userId;
    public String title;
    public String body;
    public String explanation;
    public String image;
    public String pushType;
    public String webUrl;
    public String display_num;
    public long regDate;

    public final static String DISPLAY_NUM_PUSH_LIST = "0";
    public final static String PUSH_TYPE_1_NOTICE = "1";

    public String getImage() {
        return image;
    }

    public String getWebUrl() {
        // Percent-decodes with the platform default charset, so + becomes a space.
        return URLDecoder.decode(webUrl);
    }
}
