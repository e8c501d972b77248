/*
 * Static string helpers that check a file name for disallowed characters, format counts with
 * thousands grouping and strip whitespace.
 */
package app.gallery.actions;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringUtils {
    /**
     * Created on the first formatThousands call and reused on every later call.
     */
    private static DecimalFormat countFormat;

    // Returns the list of characters not allowed in a file name if the name contains one, otherwise null.
    public static String sanitizeFileName(String fileName) {
        // Matches any single square bracket, backslash, slash, colon, star, question mark, quote,
        // angle bracket or pipe. find succeeds if one appears anywhere in the name.
        String regex = "[\\[\\\\/:*?\"<>|\\]]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(fileName);
        if (matcher.matches() || matcher.find()) {
            return "[\\\"/|:*?<>]";
        }
        return null;
    }

    /**
     * For example, 1234567 becomes "1,234,567", using the grouping separator of the default
     * locale.
     */
    public static String formatThousands(int number) {
        if (countFormat == null) {
            countFormat = new DecimalFormat("#,###");
        }
        return countFormat.format(number);
    }

    /**
     * A null input returns an empty string instead of null.
     */
    public static String removeWhitespace(String input) {
        if (input != null) {
            // 使用正则表达式匹配所有的空格、换行符、回车符和制表符
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(input);
            // 替换匹配到的字符为空字符串
            String output = matcher.replaceAll("");
            return output;
        } else {
            return "";
        }
    }

}
