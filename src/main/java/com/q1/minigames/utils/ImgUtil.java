/*
 * Parses "yyyy-MM-dd" dates and turns a birthday into a whole-year age that is written into
 * LoaclCache.
 */
package com.q1.minigames.utils;

import com.q1.minigames.libcommon.common.LoaclCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ImgUtil {

    /**
     * Parses a "yyyy-MM-dd" date.
     */
    public static Date parse(String date) throws ParseException {
        // A new formatter per call means no SimpleDateFormat state is shared between callers.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
    }

    /**
     * Puts the age in whole years on today's date, for that birthday, into LoaclCache.
     */
    public static void BayAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        // For example, a birthday of 1990-05-06 checked on 2024-05-05 gives 34. Month*100+day is
        // then 405 against 406, so the age drops to 33.
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        LoaclCache.getInstance().setAge(String.valueOf(age));
    }
}
