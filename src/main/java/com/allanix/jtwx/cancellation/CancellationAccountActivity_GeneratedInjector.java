/*
 * Hilt entry-point interface that ties CancellationAccountActivity to the activity component, so
 * the generated base class can ask the component to inject its fields.
 */
package com.allanix.jtwx.cancellation;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CancellationAccountActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CancellationAccountActivity_GeneratedInjector {
  void injectCancellationAccountActivity(CancellationAccountActivity cancellationAccountActivity);
}
