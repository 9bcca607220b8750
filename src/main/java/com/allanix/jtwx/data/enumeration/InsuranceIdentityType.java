/*
 * Enumerates how an insured person relates to the policyholder, each constant holding a fixed
 * Chinese display name read through getTypeName.
 */
package com.allanix.jtwx.data.enumeration;

/**
 * 用于标识保险参保人身份类型
 */
public enum InsuranceIdentityType {

    SELF("本人"),
    SPOUSE("配偶"),
    PARENT("父母"),
    CHILDREN("子女"),
    OTHER("其他");

    private String typeName;

    InsuranceIdentityType(String typeName) {
        this.typeName = typeName;
    }

    // 获取身份类型名称
    public String getTypeName() {
        return this.typeName;
    }
}
