// Stand-in for the host platform's MessageCenterServiceHelper: stores each sent message and answers its id.
package kd.bos.servicehelper.workflow;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.db.DB;

public class MessageCenterServiceHelper {

    /**
     * This stub only stores the message row, while the platform also delivers it over the given
     * channels.
     */
    public static Long sendMessage(ILocaleString title, ILocaleString content, String channels, List<Long> userIds, ILocaleString tag) {
        DynamicObject message = new DynamicObject("msg_message");
        long id = DB.genLongId();
        message.set("id", id);
        message.set("title", title);
        message.set("content", content);
        message.set("channels", channels);
        message.set("receivers", userIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
        message.set("tag", tag);
        message.set("createdate", new Date());
        DB.save(message, true);
        return id;
    }
}
