/*
 * Lists the kinds of identity or registration document an insurance record can carry. Each
 * constant holds a Chinese display name read through getTypeName. The OTHER_ constants are
 * subcategories whose names begin with the OTHER label followed by a dash.
 */
package com.allanix.jtwx.data.enumeration;

/**
 * 用于标识保险证件类型
 */
public enum InsuranceCertificateType {

    IDENTITY_CARD("身份证"),
    ORGANIZATION_CODE_CERTIFICATE("组织机构代码证"),
    TAX_REGISTRATION_CERTIFICATE("税务登记证"),
    OTHER("其他"),
    BUSINESS_LICENSE("营业执照"),
    OTHER_GOVERNMENT_AGENCIES("其他-政府机关"),
    OTHER_PUBLIC_INSTITUTIONS("其他-事业单位"),
    OTHER_SOCIAL_GROUPS("其他-社会团体"),
    OTHER_PROJECT_TEAM("其他-工程项目组"),
    OTHER_MILITARY_INSTITUTIONS("其他-军事机构"),
    OTHER_FOREIGN_REGISTERED_ENTERPRISES("其他-外国注册企业"),
    UNIFIED_SOCIAL_CREDIT_CODE("统一社会信用代码");

    /**
     * 类型名称
     */
    private String typeName;

    /**
     * The only place typeName is set, since the enum has no setter.
     */
    InsuranceCertificateType(String typeName) {
        this.typeName = typeName;
    }

    // 获取证件类型名称
    public String getTypeName() {
        return this.typeName;
    }

}
