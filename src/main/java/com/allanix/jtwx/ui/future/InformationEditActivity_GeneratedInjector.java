/*
 * Hilt entry point, installed in the activity component, through which that component injects this
 * activity's fields.
 */
package com.allanix.jtwx.ui.future;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface InformationEditActivity_GeneratedInjector {
  void injectInformationEditActivity(InformationEditActivity informationEditActivity);
}
