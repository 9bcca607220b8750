/*
 * Fills the activity's injected DBOpenHelper field with a value taken from a provider each time
 * members are injected.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class ExternalCourseActivity_MembersInjector implements MembersInjector<ExternalCourseActivity> {
  // Queried once per injectMembers call.
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public ExternalCourseActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<ExternalCourseActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new ExternalCourseActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(ExternalCourseActivity instance) {
    // Hands the provider's value to the static setter, which writes the field.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  @InjectedFieldSignature("com.allanix.jtwx.ui.ExternalCourseActivity.mDBOpenHelper")
  public static void injectMDBOpenHelper(ExternalCourseActivity instance,
      DBOpenHelper mDBOpenHelper) {
    // Assigns the field directly, so the activity's field must stay non-private and in this
    // package.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
