// Stand-in for the master-data application's operator group types.
package kd.mpscmm.msbd.common.enums;

public enum OperatorGrpTypeEnum {

    PLANGRP("PLANGRP");

    private final String value;

    OperatorGrpTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
