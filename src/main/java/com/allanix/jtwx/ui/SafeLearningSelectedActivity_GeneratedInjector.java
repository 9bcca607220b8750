/*
 * Declares the hook that injects dependencies into a SafeLearningSelectedActivity instance.
 */
package com.allanix.jtwx.ui;

public interface SafeLearningSelectedActivity_GeneratedInjector {
  void injectSafeLearningSelectedActivity(
      SafeLearningSelectedActivity safeLearningSelectedActivity);
}
