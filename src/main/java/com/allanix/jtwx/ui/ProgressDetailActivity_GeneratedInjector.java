/*
 * Declares the hook that injects dependencies into a ProgressDetailActivity instance.
 */
package com.allanix.jtwx.ui;

public interface ProgressDetailActivity_GeneratedInjector {
  void injectProgressDetailActivity(ProgressDetailActivity progressDetailActivity);
}
