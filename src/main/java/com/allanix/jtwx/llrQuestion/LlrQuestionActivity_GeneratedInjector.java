/*
 * Declares how the Hilt component injects fields into LlrQuestionActivity.
 */
package com.allanix.jtwx.llrQuestion;

public interface LlrQuestionActivity_GeneratedInjector {
  void injectLlrQuestionActivity(LlrQuestionActivity llrQuestionActivity);
}
