/*
 * Declares the hook that injects dependencies into a RandomPracticeActivity instance.
 */
package com.allanix.jtwx.ui;

public interface RandomPracticeActivity_GeneratedInjector {
  void injectRandomPracticeActivity(RandomPracticeActivity randomPracticeActivity);
}
