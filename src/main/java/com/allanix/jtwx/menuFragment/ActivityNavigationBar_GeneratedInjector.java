/*
 * Declares the hook that injects an ActivityNavigationBar's dependencies.
 */
package com.allanix.jtwx.menuFragment;

public interface ActivityNavigationBar_GeneratedInjector {
  void injectActivityNavigationBar(ActivityNavigationBar activityNavigationBar);
}
