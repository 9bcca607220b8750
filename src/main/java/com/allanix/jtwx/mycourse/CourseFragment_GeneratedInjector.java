/*
 * Declares the single hook that fills a CourseFragment's injected fields.
 */
package com.allanix.jtwx.mycourse;

public interface CourseFragment_GeneratedInjector {
  void injectCourseFragment(CourseFragment courseFragment);
}
