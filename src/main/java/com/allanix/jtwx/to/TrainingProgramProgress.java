/*
 * Serializable progress for one course type, holding a set of video progress entries and a set of
 * rich-text progress entries. Both sets start as empty Guava hash sets with no fixed iteration
 * order, and the fields are public as well as exposed through accessors.
 */
package com.allanix.jtwx.to;

import com.google.common.collect.Sets;
import com.allanix.jtwx.data.enumeration.CourseType;

import java.io.Serializable;
import java.util.Set;

public class TrainingProgramProgress implements Serializable {
	
    public CourseType courseType;
    
    public Set<VideoProgress> videoProgresses = Sets.newHashSet(); 
    
    public Set<RichTextProgress> richhTextProgresses = Sets.newHashSet();

	public CourseType getCourseType() {
		return courseType;
	}

	public void setCourseType(CourseType courseType) {
		this.courseType = courseType;
	}

	public Set<VideoProgress> getVideoProgresses() {
		return videoProgresses;
	}

	public void setVideoProgresses(Set<VideoProgress> videoProgresses) {
		this.videoProgresses = videoProgresses;
	}

	public Set<RichTextProgress> getRichhTextProgresses() {
		return richhTextProgresses;
	}

	public void setRichhTextProgresses(Set<RichTextProgress> richhTextProgresses) {
		this.richhTextProgresses = richhTextProgresses;
	}

	@Override
	public String toString() {
		return "TrainingProgramProgress [courseType=" + courseType
				+ ", videoProgresses=" + videoProgresses
				+ ", richhTextProgresses=" + richhTextProgresses + "]";
	}

    
}
