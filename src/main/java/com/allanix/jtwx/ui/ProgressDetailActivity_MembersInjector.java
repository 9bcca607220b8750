/*
 * Fills the DBOpenHelper field of a ProgressDetailActivity. The constructor and create only store
 * the Provider; each injectMembers call asks it for a helper and writes that helper through the
 * static injectMDBOpenHelper, which can also take a ready-made helper.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProgressDetailActivity_MembersInjector
    implements MembersInjector<ProgressDetailActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public ProgressDetailActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<ProgressDetailActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new ProgressDetailActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(ProgressDetailActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(ProgressDetailActivity instance,
      DBOpenHelper mDBOpenHelper) {
    // Assigns the package-private field directly, which works only because this class is in the
    // same package as the activity.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
