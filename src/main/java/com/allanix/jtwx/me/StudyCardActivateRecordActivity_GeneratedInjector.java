/*
 * Hilt entry point that declares the method injecting dependencies into
 * StudyCardActivateRecordActivity.
 */
package com.allanix.jtwx.me;

public interface StudyCardActivateRecordActivity_GeneratedInjector {
  void injectStudyCardActivateRecordActivity(
      StudyCardActivateRecordActivity studyCardActivateRecordActivity);
}
