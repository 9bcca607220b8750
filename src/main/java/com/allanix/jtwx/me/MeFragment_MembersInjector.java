/*
 * Implements Dagger's MembersInjector for MeFragment: it keeps a Provider of DBOpenHelper from
 * construction, and each injectMembers call asks that provider for an instance and writes it into
 * the fragment's mDBOpenHelper field.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeFragment_MembersInjector implements MembersInjector<MeFragment> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public MeFragment_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<MeFragment> create(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new MeFragment_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(MeFragment instance) {
    // The provider is asked again on every injection, so whether fragments share one helper
    // depends on how that provider is scoped.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(MeFragment instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
