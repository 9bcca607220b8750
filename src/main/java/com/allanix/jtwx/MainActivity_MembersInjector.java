/*
 * Dagger members injector for MainActivity: injectMembers takes one DBOpenHelper from the provider
 * on each call and writes it straight into the activity's field.
 */
package com.allanix.jtwx;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public MainActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new MainActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  /**
   * Assigns the field directly, so mDBOpenHelper must stay non-private and visible from this
   * package for this to compile.
   */
  public static void injectMDBOpenHelper(MainActivity instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
