/*
 * Fills the DBOpenHelper field of a SafetylearningActivity. The constructor and create only store
 * the Provider; each injectMembers call asks it for a helper and writes that helper through the
 * static injectMDBOpenHelper, which can also take a ready-made helper.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SafetylearningActivity_MembersInjector
    implements MembersInjector<SafetylearningActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public SafetylearningActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<SafetylearningActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new SafetylearningActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(SafetylearningActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(SafetylearningActivity instance,
      DBOpenHelper mDBOpenHelper) {
    // Assigns the package-private field directly, which works only because this class is in the
    // same package as the activity.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
