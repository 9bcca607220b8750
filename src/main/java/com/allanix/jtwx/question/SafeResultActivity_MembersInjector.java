/*
 * Sets a SafeResultActivity's DBOpenHelper field from a provider. create wraps the provider in a
 * new injector. On each call, injectMembers fetches an instance from the provider and passes it to
 * the static setter, which assigns the package-visible field. The activity reads that field in
 * onCreate for its local record and upload.
 */
package com.allanix.jtwx.question;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SafeResultActivity_MembersInjector implements MembersInjector<SafeResultActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public SafeResultActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<SafeResultActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new SafeResultActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(SafeResultActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(SafeResultActivity instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
