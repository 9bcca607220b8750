/*
 * Declares the single hook that fills a CourseListActivity's injected fields.
 */
package com.allanix.jtwx.mycourse.list;

public interface CourseListActivity_GeneratedInjector {
  void injectCourseListActivity(CourseListActivity courseListActivity);
}
