/*
 * Turns underscore-separated names into lower camel case by dropping each underscore and
 * uppercasing the letter after it; for example USER_NAME becomes userName.
 */
package foren.framework.dao.util;

public class CamelUtil {
    public static String convert2CamelCase(String underScore) {
        // A name with no underscore that already starts lowercase comes back unchanged, so
        // "userId" keeps its inner capital. An empty string throws at charAt(0).
        if (underScore.indexOf('_') < 0 && Character.isLowerCase(underScore.charAt(0))) {
            return underScore;
        }
        StringBuilder result = new StringBuilder();
        boolean nextUpperCase = false;
        int len = underScore.length();
        
        for (int i = 0; i < len; i++) {
            char currentChar = underScore.charAt(i);
            if (currentChar == '_') {
                nextUpperCase = true;
            } else {
                if (nextUpperCase) {
                    result.append(Character.toUpperCase(currentChar));
                    nextUpperCase = false;
                } else {
                    // Every character not right after an underscore is lowercased, so "Name" with
                    // no underscore becomes "name".
                    result.append(Character.toLowerCase(currentChar));
                }
            }
        }
        return result.toString();
    }

}
