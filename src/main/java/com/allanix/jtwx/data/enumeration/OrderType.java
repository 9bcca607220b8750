/*
 * Enumerates order kinds, and each constant returns its Chinese label from getValue. The labels
 * live in per-constant method bodies rather than in a field, so no constructor or setter is
 * involved.
 */
package com.allanix.jtwx.data.enumeration;

/**
 * 订单类型
 */
public enum OrderType {

    /**
     * 报名费用
     */
    REGISTRATION_FEE {
        @Override
        public String getValue() {
            return "报名费用";
        }
    },

    /**
     * 报名续费
     */
    RENEW_FEE {
        @Override
        public String getValue() {
            return "报名续费";
        }
    },

    /**
     * 活动赠送
     */
    GIFT_ACTIVITIES {
        @Override
        public String getValue() {
            return "活动赠送";
        }
    },

    /**
     * 混合订单
     */
    MIXED_ORDER {
        @Override
        public String getValue() {
            return "混合订单";
        }
    },

    /**
     * 安全学习换人
     */
    REPLACEMENT_FOR_SAFE_LEARNING {
        @Override
        public String getValue() {
            return "安全学习换人";
        }
    },

    /**
     * 保险保单
     */
    INSURANCE_POLICY{
        @Override
        public String getValue() {
            return "保险保单";
        }
    };

    /**
     * Abstract, so every constant must supply its own body; a new constant without one will not
     * compile.
     */
    public abstract String getValue();
}
