/*
 * Serializable description of one month's training content, split into three scopes (public,
 * regional, enterprise), each holding video items as Lesson and text items as InternalTraining,
 * plus per-scope totals and owner identifiers. The six course sets start as empty Guava linked
 * hash sets, so they keep insertion order and are never null unless a setter is given null.
 * Duplicates within a set are judged by the element types' equals and hashCode. Setters store the
 * given set itself and getters return the live set, so a caller that adds to a returned set
 * changes this object.
 */
package com.allanix.jtwx.to;

import com.google.common.collect.Sets;
import com.allanix.jtwx.data.enumeration.CourseType;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class TrainingProgram implements Serializable {
	private Long id;
	private CourseType courseType;
	/**
	 * Month is kept as free text; nothing here checks or parses its format.
	 */
	private String trainingMonth;
	private Date lastUpdateTime;
	/**
	 * Like the other numeric fields this is boxed, so it reads null, not zero, until set.
	 */
	private Integer versionCode;
	
	/**
	 * The three totals are stored on their own and are never derived from the set sizes in this
	 * class, so a total can differ from the number of items held below.
	 */
	private Integer publicCoursewareTotal; // 当月总集团级学习课程数
	private Integer regionalCoursewareTotal; // 当月总地域级学习课程数
	private Integer enterpriseCoursewareTotal; // 当月总企业级学习课程数
	private Set<Lesson> publicVideoCoursewares = Sets.newLinkedHashSet();// 当月集团级学习课程中的视频课程
	private Set<InternalTraining> publicTextCoursewares = Sets.newLinkedHashSet();// 当月集团级学习课程中的纯文本课程
	private Set<Lesson> regionalVideoCoursewares = Sets.newLinkedHashSet();// 当月地域级学习课程中的视频课程
	private Set<InternalTraining> regionalTextCoursewares = Sets.newLinkedHashSet();// 当月地域级学习课程中的纯文本课程
	private Set<Lesson> enterpriseVideoCoursewares = Sets.newLinkedHashSet();// 当月企业级学习课程中的视频课程
	/**
	 * Enterprise-scope text items, the counterpart of the public and regional text sets above.
	 */
	private Set<InternalTraining> enterpriseTextCoursewares = Sets.newLinkedHashSet();
	/**
	 * userId and companyId are Integer while id is Long, so they are not interchangeable without
	 * conversion.
	 */
	private Integer userId;
	private Integer companyId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CourseType getCourseType() {
		return courseType;
	}

	public void setCourseType(CourseType courseType) {
		this.courseType = courseType;
	}

	public String getTrainingMonth() {
		return trainingMonth;
	}

	public void setTrainingMonth(String trainingMonth) {
		this.trainingMonth = trainingMonth;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public Integer getPublicCoursewareTotal() {
		return publicCoursewareTotal;
	}

	public void setPublicCoursewareTotal(Integer publicCoursewareTotal) {
		this.publicCoursewareTotal = publicCoursewareTotal;
	}

	public Integer getRegionalCoursewareTotal() {
		return regionalCoursewareTotal;
	}

	public void setRegionalCoursewareTotal(Integer regionalCoursewareTotal) {
		this.regionalCoursewareTotal = regionalCoursewareTotal;
	}

	public Integer getEnterpriseCoursewareTotal() {
		return enterpriseCoursewareTotal;
	}

	public void setEnterpriseCoursewareTotal(Integer enterpriseCoursewareTotal) {
		this.enterpriseCoursewareTotal = enterpriseCoursewareTotal;
	}

	public Set<Lesson> getPublicVideoCoursewares() {
		return publicVideoCoursewares;
	}

	/**
	 * Replaces the whole set by reference; the insertion ordering of the default set is lost
	 * unless the set passed in keeps its own order.
	 */
	public void setPublicVideoCoursewares(Set<Lesson> publicVideoCoursewares) {
		this.publicVideoCoursewares = publicVideoCoursewares;
	}

	public Set<InternalTraining> getPublicTextCoursewares() {
		return publicTextCoursewares;
	}

	public void setPublicTextCoursewares(
			Set<InternalTraining> publicTextCoursewares) {
		this.publicTextCoursewares = publicTextCoursewares;
	}

	public Set<Lesson> getRegionalVideoCoursewares() {
		return regionalVideoCoursewares;
	}

	public void setRegionalVideoCoursewares(
			Set<Lesson> regionalVideoCoursewares) {
		this.regionalVideoCoursewares = regionalVideoCoursewares;
	}

	public Set<InternalTraining> getRegionalTextCoursewares() {
		return regionalTextCoursewares;
	}

	public void setRegionalTextCoursewares(
			Set<InternalTraining> regionalTextCoursewares) {
		this.regionalTextCoursewares = regionalTextCoursewares;
	}

	public Set<Lesson> getEnterpriseVideoCoursewares() {
		return enterpriseVideoCoursewares;
	}

	public void setEnterpriseVideoCoursewares(
			Set<Lesson> enterpriseVideoCoursewares) {
		this.enterpriseVideoCoursewares = enterpriseVideoCoursewares;
	}

	public Set<InternalTraining> getEnterpriseTextCoursewares() {
		return enterpriseTextCoursewares;
	}

	public void setEnterpriseTextCoursewares(
			Set<InternalTraining> enterpriseTextCoursewares) {
		this.enterpriseTextCoursewares = enterpriseTextCoursewares;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}
	

}
