/*
 * Serializable holder linking an internal training item and one of its records to a company, with
 * plain getters and setters and no logic; every field is a boxed type, so each reads null until
 * set.
 */
package com.allanix.jtwx.to;

import java.io.Serializable;

public class RichTextProgress implements Serializable {
    private Long internalTrainingId;
    private Long internalTrainingRecordId;
    private Integer companyId;

    public Long getInternalTrainingId() {
        return internalTrainingId;
    }

    public void setInternalTrainingId(Long internalTrainingId) {
        this.internalTrainingId = internalTrainingId;
    }

    public Long getInternalTrainingRecordId() {
        return internalTrainingRecordId;
    }

    public void setInternalTrainingRecordId(Long internalTrainingRecordId) {
        this.internalTrainingRecordId = internalTrainingRecordId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }
}
