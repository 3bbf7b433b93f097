// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.metadata.devportal;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the element id -> action pairs of a diff XML from AppTemplate. */
public class DifferenceOperationParseUtil {
    private static final Pattern ELEMENT = Pattern.compile("<Element id=\"([^\"]*)\" action=\"([^\"]*)\"/>");

    public Map<String, Object> getDiffOperationsFromString(String diffXml) {
        Map<String, Object> operations = new HashMap<>();
        Matcher matcher = ELEMENT.matcher(diffXml);
        while (matcher.find()) {
            operations.put(matcher.group(1), matcher.group(2));
        }
        return operations;
    }
}
