/*
 * Dagger members injector that fills HomeFragment's mDBOpenHelper field. The Provider is kept from
 * construction and queried again on every injectMembers call, so each injection gets whatever the
 * provider returns at that moment. The static injectMDBOpenHelper sets the field from an
 * already-obtained helper.
 */
package com.allanix.jtwx.home;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public HomeFragment_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new HomeFragment_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(HomeFragment instance, DBOpenHelper mDBOpenHelper) {
    // Writes the field directly, so mDBOpenHelper must not be private and must be visible from
    // this package.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
