package unnamed;

import java.util.regex.Pattern;

/**
 * 电话号码归一化处理,去除86前缀/后缀及数字、#、*、|以外的字符
 */
public class PhoneNumberNormalizer {

    /**
     * Null input returns null.
     */
    public static String normalize(String destPhoneNumber) {
        if (destPhoneNumber == null) {
            return null;
        }

        if (destPhoneNumber.startsWith("+86")) {
            // replace removes every "+86" in the string, not only the leading one.
            destPhoneNumber = destPhoneNumber.replace("+86", "");
        }

        // After "+86" is removed, a remaining "086" prefix is also stripped, so the steps can
        // chain.
        if (destPhoneNumber.startsWith("086")) {
            destPhoneNumber = destPhoneNumber.substring(3, destPhoneNumber.length());
        }

        if (destPhoneNumber.startsWith("0086")) {
            destPhoneNumber = destPhoneNumber.substring(4, destPhoneNumber.length());
        }


        if (destPhoneNumber.endsWith("68+")) {
            destPhoneNumber = destPhoneNumber.substring(0, destPhoneNumber.length() - 3);
        }

        // The length limits restrict trimming to 14- or 15-character values, for example 11 digits
        // plus "680".
        if (destPhoneNumber.endsWith("680") && destPhoneNumber.length() == 14) {
            destPhoneNumber = destPhoneNumber.substring(0, destPhoneNumber.length() - 3);
        }

        if (destPhoneNumber.endsWith("6800") && destPhoneNumber.length() == 15) {
            destPhoneNumber = destPhoneNumber.substring(0, destPhoneNumber.length() - 4);
        }

        // Inside the class, '|' is literal, so '|' is kept along with digits, '#' and '*'.
        return Pattern.compile("[^0-9|#|*]").matcher(destPhoneNumber).replaceAll("");
    }

}
