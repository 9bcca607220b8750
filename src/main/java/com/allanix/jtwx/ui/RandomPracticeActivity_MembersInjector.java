/*
 * Fills the DBOpenHelper field of a RandomPracticeActivity. The constructor and create only store
 * the Provider; each injectMembers call asks it for a helper and writes that helper through the
 * static injectMDBOpenHelper, which can also take a ready-made helper.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RandomPracticeActivity_MembersInjector
    implements MembersInjector<RandomPracticeActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public RandomPracticeActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<RandomPracticeActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new RandomPracticeActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(RandomPracticeActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(RandomPracticeActivity instance,
      DBOpenHelper mDBOpenHelper) {
    // Assigns the package-private field directly, which works only because this class is in the
    // same package as the activity.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
