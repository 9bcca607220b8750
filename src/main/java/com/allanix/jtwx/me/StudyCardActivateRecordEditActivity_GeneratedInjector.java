/*
 * Hilt entry point that declares the injection method for StudyCardActivateRecordEditActivity.
 */
package com.allanix.jtwx.me;

public interface StudyCardActivateRecordEditActivity_GeneratedInjector {
  void injectStudyCardActivateRecordEditActivity(
      StudyCardActivateRecordEditActivity studyCardActivateRecordEditActivity);
}
