/*
 * Declares the hook through which Hilt injects fields into a ResultActivity.
 */
package com.allanix.jtwx.question;

public interface ResultActivity_GeneratedInjector {
  void injectResultActivity(ResultActivity resultActivity);
}
