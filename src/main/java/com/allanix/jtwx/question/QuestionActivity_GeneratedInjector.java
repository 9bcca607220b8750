/*
 * Declares one injection hook that receives a QuestionActivity instance.
 */
package com.allanix.jtwx.question;

public interface QuestionActivity_GeneratedInjector {
  void injectQuestionActivity(QuestionActivity questionActivity);
}
