/*
 * Maps the four async-message dimension numbers to localized display names.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;

/**
 * 异步消息的统计维度: 生产、定时、成功、失败
 */
public enum AsyncMessageDimensionEnum {
    PRODUCT("product", "生产"),
    TIMING("timing", "定时"),
    SUCCESS("success", "成功"),
    FAIL("fail", "失败");

    private final String number;
    private final String name;

    AsyncMessageDimensionEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The dimension's name, or null for an unknown number.
     */
    public static ILocaleString getNameByNumber(String number) {
        for (AsyncMessageDimensionEnum dimension : values()) {
            // The comparison starts from the constant's side, so a null number matches nothing and
            // yields null.
            if (dimension.number.equals(number)) {
                // The resource key is built from the constant's ordinal, so reordering the
                // constants changes which key each name is looked up under.
                return ResManager.getLocaleString(dimension.name, "AsyncMessageDimensionEnum_" + dimension.ordinal(), "bos-wf-devops");
            }
        }
        return null;
    }
}
