/*
 * Declares the entry point that takes a WrongQuestionActivity and fills its injected fields.
 */
package com.allanix.jtwx.ui;

public interface WrongQuestionActivity_GeneratedInjector {
  void injectWrongQuestionActivity(WrongQuestionActivity wrongQuestionActivity);
}
