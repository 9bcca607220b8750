/*
 * Enumerates the two insurance plan tiers, basic and deluxe, each holding a fixed Chinese display
 * name.
 */
package com.allanix.jtwx.data.enumeration;

/**
 * 用于标识保险方案类别
 */
public enum InsuranceSupportPlanType {

    BASIC_MODEL("基础型"),
    DELUXE_MODEL("豪华型");

    private String typeName;

    InsuranceSupportPlanType(String typeName) {
        this.typeName = typeName;
    }

    // 获取方案类别名称
    public String getTypeName() {
        return this.typeName;
    }

}
