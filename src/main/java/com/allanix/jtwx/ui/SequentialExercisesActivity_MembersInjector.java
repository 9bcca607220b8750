/*
 * Fills the DBOpenHelper field of a SequentialExercisesActivity. The constructor and create only
 * store the Provider; each injectMembers call asks it for a helper and writes that helper through
 * the static injectMDBOpenHelper, which can also take a ready-made helper.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SequentialExercisesActivity_MembersInjector
    implements MembersInjector<SequentialExercisesActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public SequentialExercisesActivity_MembersInjector(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<SequentialExercisesActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new SequentialExercisesActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(SequentialExercisesActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(SequentialExercisesActivity instance,
      DBOpenHelper mDBOpenHelper) {
    // Assigns the package-private field directly, which works only because this class is in the
    // same package as the activity, so the field must not be made private.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
