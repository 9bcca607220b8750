/*
 * Declares how the Hilt component injects fields into LlrResultActivity.
 */
package com.allanix.jtwx.llrQuestion;

public interface LlrResultActivity_GeneratedInjector {
  void injectLlrResultActivity(LlrResultActivity llrResultActivity);
}
