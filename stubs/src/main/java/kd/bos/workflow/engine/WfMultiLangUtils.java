// Stand-in for the host platform's WfMultiLangUtils: multi-language text helpers.
package kd.bos.workflow.engine;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;

public class WfMultiLangUtils {

    /** Joins the two texts language by language, with the separator between two non-empty parts. */
    public static LocaleString jointILocaleString(ILocaleString first, ILocaleString second, String separator) {
        LocaleString joint = new LocaleString();
        Set<String> langs = new HashSet<>(first.keySet());
        langs.addAll(second.keySet());
        for (String lang : langs) {
            String a = first.get(lang);
            String b = second.get(lang);
            joint.put(lang, WfUtils.isEmpty(a) ? b : WfUtils.isEmpty(b) ? a : a + separator + b);
        }
        return joint;
    }

    public static LocaleString changeILocaleStringToLocaleString(ILocaleString text) {
        LocaleString copy = new LocaleString();
        copy.putAll(text);
        return copy;
    }

    /** Cuts the text of each language to the characters from start up to end. */
    public static LocaleString subString(ILocaleString text, int start, int end) {
        LocaleString cut = new LocaleString();
        text.forEach((lang, value) -> cut.put(lang, value == null ? null : value.substring(start, Math.min(end, value.length()))));
        return cut;
    }

    public static LocaleString getLocaleString(String text, String resourceId, String project, Object... args) {
        return new LocaleString(ResManager.loadKDString(text, resourceId, project, args));
    }
}
