/*
 * Sets a ResultActivity's DBOpenHelper field from a provider. create wraps the provider in a new
 * injector. On each call, injectMembers asks the provider for an instance and passes it to the
 * static setter. The setter writes the package-visible field directly, so that field must stay
 * reachable from this package.
 */
package com.allanix.jtwx.question;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResultActivity_MembersInjector implements MembersInjector<ResultActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public ResultActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<ResultActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new ResultActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(ResultActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(ResultActivity instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
