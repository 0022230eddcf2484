/*
 * Checks a resident ID number by length, digits, the birth date inside it and, for 18 digits, the
 * check character. validate_effective returns its argument unchanged when valid and an error
 * message otherwise, so callers must compare the result with the input. A null argument throws
 * NullPointerException.
 */
package com.sankuai.jieyidai.tengxunyun.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验
 */
public class IdentifyCardValidate {
    // 前17位的加权因子
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 加权和模11对应的校验码
    private static final String CHECK_CODES = "10X98765432";

    private IdentifyCardValidate() {

    }

    /**
     * 校验身份证号码
     *
     * @return 号码有效时原样返回，否则返回错误说明
     */
    public static String validate_effective(String idNo) {
        if (idNo.length() != 15 && idNo.length() != 18) {
            return "身份证号码应为15位或18位";
        }
        if (idNo.length() == 15) {
            if (!idNo.matches("\\d{15}")) {
                return "15位身份证号码应全为数字";
            }
            // The 15-digit form holds a yyMMdd birth date at index 6 to 11. Prefixing 19 reads
            // every yy as 19yy.
            if (!isBirthday("19" + idNo.substring(6, 12))) {
                return "身份证号码中的出生日期无效";
            }
            return idNo;
        }
        // Only an upper-case X passes as the last character; a lower-case x fails this pattern.
        if (!idNo.matches("\\d{17}[\\dX]")) {
            return "18位身份证号码前17位应为数字，最后一位为数字或X";
        }
        if (!isBirthday(idNo.substring(6, 14))) {
            return "身份证号码中的出生日期无效";
        }
        // ISO 7064 MOD 11-2
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
        }
        // Worked example: a weighted sum of 167 gives 167 % 11 = 2, and index 2 of CHECK_CODES is
        // X, so the number must end in X.
        if (CHECK_CODES.charAt(sum % 11) != idNo.charAt(17)) {
            return "身份证号码校验码错误";
        }
        return idNo;
    }

    /**
     * yyyyMMdd是否为不晚于今天的真实日期
     */
    private static boolean isBirthday(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible days such as the 30th of February instead of
        // rolling them into the next month.
        format.setLenient(false);
        try {
            // The parsed date is midnight of that day, so today itself passes and only later days
            // fail.
            return !format.parse(date).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
