/*
 * Static string helpers for an Android app: they decrypt server responses with AesCipher and check
 * or pull out the result code, build a media URL with user values, format phone numbers and
 * durations, clean up text, and hash strings with SHA-256. The methods keep no shared state and
 * need no call order. Only makePhoneNumber calls another helper here, falling back to
 * makePhoneNumber02.
 */
package kr.co.pelvatix.mobile.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.pelvatix.mobile.crypto.AesCipher;
import kr.co.pelvatix.mobile.prefs.AppPreferences;

public class StringUtils {

    /**
     * Returns true only when the decrypted text starts with ssKey and removing every digit leaves
     * exactly "SUC". For example, "123456SUC" with key "123456" passes. Any decryption or null
     * failure is caught and gives false.
     */
    public static boolean isSUCEncryptedAPIResult(String encData, String ssKey)
    {
        String decData = null;
        String tmp = null;
        boolean result = false;

        try {
            decData = AesCipher.decrypt(encData);
            Logger.debug("StringUtils, isSUCEncryptedAPIResult, decrypt_data = " + decData);

            tmp = decData.replaceAll("[0-9]", "");
            Logger.debug("StringUtils, isSUCEncryptedAPIResult, result_temp = " + tmp);

            result = ( decData.startsWith(ssKey) && tmp.equals("SUC") );
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Returns the decrypted text with all digits removed, or null if decryption throws.
     */
    public static String decryptAndExtractAPIResult(String encData)
    {
        String result = null;
        String decData = null;
        String tmp = null;

        try {
            decData = AesCipher.decrypt(encData);
            Logger.debug("StringUtils, decryptAndExtractAPIResult, decrypt_data = " + decData);

            tmp = decData.replaceAll("[0-9]", "");

            result = tmp;
            Logger.debug("StringUtils, decryptAndExtractAPIResult, result = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Takes the single character at index 6 of the decrypted text and returns it only when the
     * text starts with sskey; otherwise it returns null. Text shorter than seven characters throws
     * inside the try, which also gives null.
     */
    public static String decryptAndExtractAPIResultForGetAuthResultNew(String encData, String sskey)
    {
        String result = null;
        String decData = null;
        String result_temp = null;

        try {
            Logger.debug("StringUtils, decryptAndExtractAPIResultForGetAuthResultNew, encrypt_data = " + encData);
            decData = AesCipher.decrypt(encData);
            Logger.debug("StringUtils, decryptAndExtractAPIResultForGetAuthResultNew, decrypt_data = " + decData);
            result_temp = decData.substring(6, 7);
            Logger.debug("StringUtils, decryptAndExtractAPIResultForGetAuthResultNew, result_temp = " + result_temp);
            if(decData.startsWith(sskey)) {
                result = result_temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Always yields six digits. A draw r below 900000 becomes r + 100000, so 42 gives 100042. A
     * draw of 900000 or more overshoots one million, so the offset is taken back off and r itself
     * is returned, so 950000 gives 950000.
     */
    public static String randomGenerateSixNum()
    {
        Random rand = new SecureRandom();
        int maxSixInt = (int)Math.pow(10, 6);
        int minSixInt = (int)Math.pow(10, 5);
        int randInt = rand.nextInt(maxSixInt);//0~999999
        randInt += minSixInt;

        if( randInt >= maxSixInt ) {
            return String.valueOf(randInt-minSixInt);
        }
        else {
            return String.valueOf(randInt);
        }
    }

    /**
     * A non-empty cachedUrl is sent as the key parameter and jwt is then ignored; otherwise jwt is
     * sent. Both branches append the same user values, with uservalue4 as the current epoch time
     * in milliseconds and uservalue6 as the stored version.
     */
    public static String makeBratetixMediaUrl(Context context, String cachedUrl, String jwt, String userValue1, String userValue2, String userValue3)
    {
        String url = null;

        if(cachedUrl != null && cachedUrl.length() > 0) {
            url = "https://v.kr.bratetix.com/si?key=" + cachedUrl;
        }
        else {
            url = "https://v.kr.bratetix.com/si?jwt=" + jwt + "&custom_key=YOUR_BRATETIX_CUSTOM_KEY";
        }
        url += "&uservalue0=" + AppUtils.getIdnum(context, false)
                + "&uservalue1=" + userValue1
                + "&uservalue2=" + userValue2
                + "&uservalue3=" + userValue3
                + "&uservalue4=" + System.currentTimeMillis() // ms형식
                + "&uservalue5=2"
                + "&uservalue6=" + AppPreferences.version(context);

        return url;
    }

    /**
     * Input of 3 digits, 3 or 4 digits, then 4 digits, with nothing else, is hyphenated directly:
     * "01012345678" becomes "010-1234-5678". Any other input goes to makePhoneNumber02.
     */
    public static String makePhoneNumber(String phoneNoStr)
    {
        String tempPhoneNoStr;

        if( !Pattern.matches("(\\d{3})(\\d{3,4})(\\d{4})", phoneNoStr) ) {
            tempPhoneNoStr = makePhoneNumber02(phoneNoStr);
        }
        else {
            tempPhoneNoStr = phoneNoStr.replaceAll("(\\d{3})(\\d{3,4})(\\d{4})", "$1-$2-$3");
        }

        return tempPhoneNoStr;
    }

    /**
     * Cuts 4-character groups from the end and joins them with hyphens. A leftover of 1 to 3
     * characters goes in front, so "123456789" becomes "1-2345-6789". Input shorter than 4
     * characters comes back unchanged.
     */
    public static String makePhoneNumber02(String phoneNoStr)
    {
        int index = 0;
        String temp = "";

        Logger.debug("StringUtils, makePhoneNumber02, phoneNoStr = " + phoneNoStr);

        if( phoneNoStr.length()-4 >= 0 ) {
            while (phoneNoStr.length() >= 4) { // 뒤에서부터 4개씩 자르기
                if (index == 0) {
                    temp = phoneNoStr.substring(phoneNoStr.length() - 4, phoneNoStr.length());
                }
                else {
                    temp = phoneNoStr.substring(phoneNoStr.length() - 4, phoneNoStr.length()) + "-" + temp;
                }

                Logger.debug("StringUtils, makePhoneNumber02, [" + index + "], temp = " + temp);

                phoneNoStr = phoneNoStr.substring(0, phoneNoStr.length() - 4);

                Logger.debug("StringUtils, makePhoneNumber02, [" + index + "], phoneNoStr = " + phoneNoStr);

                if ((phoneNoStr.length() > 0) && (phoneNoStr.length() < 4)) {
                    temp = phoneNoStr + "-" + temp; // 4개씩 나누고 1개~3개가 남을 경우 앞에 붙여주기
                }

                index++;
            }

            return temp;
        }
        else {
            return phoneNoStr;
        }
    }

    /**
     * Returns null for null or empty input. On API 24 and above it uses compact mode, which puts
     * single line breaks between block elements.
     */
    public static Spanned stripHtml(String html) {
        Spanned spanned = null;
        if (!TextUtils.isEmpty(html)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
            } else {
                spanned = Html.fromHtml(html);
            }
        }
        return spanned;
    }

    /**
     * Splits on single spaces and removes everything but ASCII letters and digits from each word,
     * so "Hi, there!" becomes "Hi there". Korean text is removed too, and a word made only of
     * symbols leaves an empty slot between spaces.
     */
    public static String remakeSentenceRemoveSC(String tempStr)
    {
        String outputStr = "";
        String[] elements = tempStr.split(" ");

        for(int i = 0; i < elements.length; i++) {
            String temp = elements[i];
            temp = temp.replaceAll("[^a-zA-Z0-9]+", ""); //특수문자 삭제...
            if(i == (elements.length-1)) { // 마지막 element면
                outputStr += temp;
            }
            else {
                outputStr += temp + " ";
            }
        }

        return outputStr;
    }

    /**
     * Removes every plus sign and space, so "+82 10" becomes "8210".
     */
    public static String remakeCountryCode(String input)
    {
        String output = "";

        output = input.replace("+", "");
        output = output.trim();
        output = output.replace(" ", "");

        return output;
    }

    /**
     * Returns the Base64 form of the SHA-256 digest. Flag 0 is Base64.DEFAULT, which line-wraps
     * the output and ends it with a newline. Only a missing algorithm is caught, which gives null.
     */
    public static String sha256Base64(String str){
        String SHA = null;
        try{
            MessageDigest sh = MessageDigest.getInstance("SHA-256");
            sh.update(str.getBytes());
            byte byteData[] = sh.digest();
            StringBuffer sb = new StringBuffer();
            for(int i = 0 ; i < byteData.length ; i++){
                sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
            }
            SHA = Base64.encodeToString(byteData, 0);
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return SHA;
    }

    //조건 : (value) 처럼 괄호가 하나만 있고 괄호 안에 값이 있어야 한다.
    public static List<String> findBracketTextByPattern(String inputText) {
        // Each found bracket text is removed from inputText and the matcher is rebuilt on the
        // shorter string. Every copy of the same bracket is therefore removed at once and listed
        // only once, so "a(b)c(d)(b)" gives [b, d]. Empty "()" never matches.
        Pattern pattern = Pattern.compile("\\([^\\(\\)]+\\)");
        Matcher m = pattern.matcher(inputText);
        List<String> brackets = new ArrayList<>();
        String tmp = new String();
        String subTmpString = null;

        while (m.find()) {
            subTmpString = inputText.substring(m.start(), m.end());
            inputText = inputText.replace(subTmpString, "");
            pattern = Pattern.compile("\\([^\\(\\)]+\\)");
            m = pattern.matcher(inputText);
            subTmpString = subTmpString.replaceAll("[\\(\\)]", "");
            brackets.add(subTmpString);
        }

        return brackets;
    }

    /**
     * Skips blank items except the last one, which is trimmed and added without a separator, so
     * (",", "a", " ", "b") gives "a,b". At least one item is required, or reading the last index
     * throws.
     */
    public static String implode(String separator, String... data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length - 1; i++) {
            if (!data[i].matches(" *")) { // empty string are ""; " "; "  "; and so on
                sb.append(data[i]);
                sb.append(separator);
            }
        }
        // add last item without a separator in the end
        sb.append(data[data.length - 1].trim());
        return sb.toString();
    }

    /**
     * Splits seconds into hours, minutes and seconds. 125 gives "02:05" and 3725 gives "1:02:05";
     * hours are not padded.
     */
    public static String formattingTime(int time){
        int hour = 0;
        int minute = 0;
        int second = 0;
        String duration = null;

        hour = time / 3600;
        minute = (time - (hour * 3600)) / 60;
        second = time - ((hour * 3600) + (minute * 60));
        if(hour == 0){
            duration = String.format("%02d:%02d", minute, second);
        }else{
            duration =  String.format("%d:%02d:%02d", hour, minute, second);
        }

        return duration;
    }

}
