/*
 * Declares the hook that injects dependencies into a SafetylearningActivity instance.
 */
package com.allanix.jtwx.ui;

public interface SafetylearningActivity_GeneratedInjector {
  void injectSafetylearningActivity(SafetylearningActivity safetylearningActivity);
}
