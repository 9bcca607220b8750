/*
 * Fills the DBOpenHelper field of a SafeLearningSelectedActivity. The constructor and create only
 * store the Provider; each injectMembers call asks it for a helper and writes that helper through
 * the static injectMDBOpenHelper, which can also take a ready-made helper.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SafeLearningSelectedActivity_MembersInjector
    implements MembersInjector<SafeLearningSelectedActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public SafeLearningSelectedActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<SafeLearningSelectedActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new SafeLearningSelectedActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(SafeLearningSelectedActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(SafeLearningSelectedActivity instance,
      DBOpenHelper mDBOpenHelper) {
    // Assigns the package-private field directly, which works only because this class is in the
    // same package as the activity, and AlreadySignUp depends on this field being set.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
