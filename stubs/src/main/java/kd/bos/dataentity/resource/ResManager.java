// Stand-in for the host platform's ResManager: answers the given text in the current language, formatted with its arguments.
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

public class ResManager {

    public static LocaleString getLocaleString(String text, String resourceId, String project) {
        return new LocaleString(text);
    }

    /**
     * Both methods ignore the resource id and project and give back the text as passed, where the
     * host platform looks up its translation.
     */
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
