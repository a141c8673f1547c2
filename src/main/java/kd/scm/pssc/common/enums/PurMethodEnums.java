/*
 * Execution methods sourc, mall and order, each with a stored value, a default Chinese name and a
 * resource key; getName looks the name up by that key in scm-pssc-common, so it follows the user's
 * language.
 */
package kd.scm.pssc.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 执行方式
 */
public enum PurMethodEnums {

    SOURC("sourc", "寻源", "PurMethodEnums_0"),
    MALL("mall", "商城", "PurMethodEnums_1"),
    ORDER("order", "订单", "PurMethodEnums_2");

    private final String value;

    private final String name;

    private final String resKey;

    PurMethodEnums(String value, String name, String resKey) {
        this.value = value;
        this.name = name;
        this.resKey = resKey;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return ResManager.loadKDString(name, resKey, "scm-pssc-common");
    }

    /**
     * 按值取执行方式，无匹配时返回null
     */
    public static PurMethodEnums fromVal(String value) {
        for (PurMethodEnums purMethod : values()) {
            // The comparison is called on the constant's side, so a null or unknown value returns
            // null rather than throwing; matching is case-sensitive.
            if (purMethod.value.equals(value)) {
                return purMethod;
            }
        }
        return null;
    }
}
