/*
 * Hilt entry point in the activity component, through which generated code injects DBOpenHelper
 * and the adapter into HistoricalAchievementsActivity.
 */
package com.allanix.jtwx.me;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HistoricalAchievementsActivity_GeneratedInjector {
  void injectHistoricalAchievementsActivity(HistoricalAchievementsActivity historicalAchievementsActivity);
}
