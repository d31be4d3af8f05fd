package kd.bos.workflow.devops.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.devops.service.WFDevopsService;
import kd.bos.workflow.devops.service.WFDevopsServiceImpl;

/**
 * Helpers shared by the devops commands and plug-ins.
 */
public class DevopsUtils {

    /**
     * One service instance is shared by every caller; getWorkflowDevopsService always returns this
     * same object.
     */
    private static final WFDevopsService WORKFLOW_DEVOPS_SERVICE = new WFDevopsServiceImpl();

    public static WFDevopsService getWorkflowDevopsService() {
        return WORKFLOW_DEVOPS_SERVICE;
    }

    /**
     * Sends the alarm through the message center to the users on the channels, and answers the
     * message's id.
     */
    public static long sendAlarmMessage(ILocaleString title, ILocaleString content, String channel, List<Long> userIds,
                                        ILocaleString tag) {
        return MessageCenterServiceHelper.sendMessage(title, content, channel, userIds, tag);
    }

    /**
     * The text in the current language with its %s filled by the args.
     */
    public static LocaleString getLocaleString(String text, String resourceId, String project, Object... args) {
        // The args fill the %s placeholders of the loaded text in order. A text with more %s than
        // args makes String.format throw.
        return new LocaleString(String.format(ResManager.loadKDString(text, resourceId, project), args));
    }

    /**
     * "1,2," split by "," gives [1, 2]; blank parts are skipped.
     */
    public static List<Long> formatArrStrToSLongList(String value, String separator) {
        List<Long> ids = new ArrayList<>();
        if (StringUtils.isNotBlank(value)) {
            // The separator is a regular expression for String.split, so "." or "|" would not
            // split as plain text. Trailing empty parts are dropped by split, and blank parts in
            // the middle are skipped below.
            for (String id : value.split(separator)) {
                if (StringUtils.isNotBlank(id)) {
                    // A part that is not a whole number makes Long.valueOf throw
                    // NumberFormatException, so no list is returned.
                    ids.add(Long.valueOf(id.trim()));
                }
            }
        }
        return ids;
    }
}
