package com.github.obmemex.schedule.common2.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time expressions: "now", optionally with an offset such as "now-2h" or "now+1d" (units s, m, h,
 * d), give "yyyy-MM-dd HH:mm:ss"; anything else, such as a literal datetime, is returned as it is.
 */
public class ConvertUtil {

    private static final Pattern EXPRESSION = Pattern.compile("now(?:([+-])(\\d+)([smhd]))?");
    private static final String UNITS = "smhd";
    private static final ChronoUnit[] CHRONO = {ChronoUnit.SECONDS, ChronoUnit.MINUTES, ChronoUnit.HOURS, ChronoUnit.DAYS};

    public static String time(String time) {
        Matcher m = EXPRESSION.matcher(time.trim());
        if (!m.matches()) {
            return time;
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        if (m.group(1) != null) {
            long amount = Long.parseLong(m.group(2)) * ("-".equals(m.group(1)) ? -1 : 1);
            now = now.plus(amount, CHRONO[UNITS.indexOf(m.group(3))]);
        }
        return now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
