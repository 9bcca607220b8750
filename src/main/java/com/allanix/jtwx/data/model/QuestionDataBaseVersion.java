/*
 * Plain mutable holder for two Integer version codes, cnVersionCode and unVersionCode, read and
 * written through getters and setters; both stay null until set.
 */
package com.allanix.jtwx.data.model;

public class QuestionDataBaseVersion {
	private Integer cnVersionCode;
	private Integer unVersionCode;

	public Integer getCnVersionCode() {
		return cnVersionCode;
	}

	public void setCnVersionCode(Integer cnVersionCode) {
		this.cnVersionCode = cnVersionCode;
	}

	public Integer getUnVersionCode() {
		return unVersionCode;
	}

	public void setUnVersionCode(Integer unVersionCode) {
		this.unVersionCode = unVersionCode;
	}
}
