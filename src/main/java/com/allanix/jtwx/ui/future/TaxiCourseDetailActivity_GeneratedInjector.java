/*
 * Hilt entry point installed in the activity component; the generated component implements this
 * method to fill the @Inject fields of a TaxiCourseDetailActivity.
 */
package com.allanix.jtwx.ui.future;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TaxiCourseDetailActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TaxiCourseDetailActivity_GeneratedInjector {
  void injectTaxiCourseDetailActivity(TaxiCourseDetailActivity taxiCourseDetailActivity);
}
