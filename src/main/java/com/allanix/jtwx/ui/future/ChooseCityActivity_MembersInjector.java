/*
 * Dagger members injector for ChooseCityActivity: it keeps a DBOpenHelper provider and, on each
 * injectMembers call, asks that provider for an instance and stores it in the activity's
 * mDBOpenHelper field.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseCityActivity_MembersInjector implements MembersInjector<ChooseCityActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public ChooseCityActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<ChooseCityActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new ChooseCityActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(ChooseCityActivity instance) {
    // get() runs on every call; the provider's binding decides whether repeated calls return the
    // same helper.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(ChooseCityActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
