/*
 * Declares the hook that injects dependencies into a SequentialExercisesActivity instance.
 */
package com.allanix.jtwx.ui;

public interface SequentialExercisesActivity_GeneratedInjector {
  void injectSequentialExercisesActivity(
      SequentialExercisesActivity sequentialExercisesActivity);
}
