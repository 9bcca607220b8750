/*
 * Dagger members injector that sets the mDBOpenHelper field on a RegionActivity. create wraps a
 * provider; each injectMembers call asks it for a DBOpenHelper and passes that to the static
 * injectMDBOpenHelper, which assigns the field directly, so that field must stay visible within
 * this package.
 */
package com.allanix.jtwx.cityPicker;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegionActivity_MembersInjector implements MembersInjector<RegionActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public RegionActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<RegionActivity> create(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new RegionActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(RegionActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(RegionActivity instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
