/*
 * Hilt entry point in the activity component, whose method lets generated code inject DBOpenHelper
 * into InformationActivity.
 */
package com.allanix.jtwx.me;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface InformationActivity_GeneratedInjector {
  void injectInformationActivity(InformationActivity informationActivity);
}
