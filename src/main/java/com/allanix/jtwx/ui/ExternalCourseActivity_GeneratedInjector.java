/*
 * Declares the single hook through which the activity receives its injected members.
 */
package com.allanix.jtwx.ui;

public interface ExternalCourseActivity_GeneratedInjector {
  void injectExternalCourseActivity(ExternalCourseActivity externalCourseActivity);
}
