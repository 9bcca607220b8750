/*
 * Dagger members injector that fills InsuranceOfPingAnActivity's mDBOpenHelper field. The Provider
 * is kept from construction and queried again on every injectMembers call, so each injection gets
 * whatever the provider returns at that moment. The static injectMDBOpenHelper sets the field from
 * a helper the caller already holds.
 */
package com.allanix.jtwx.insurance;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InsuranceOfPingAnActivity_MembersInjector implements MembersInjector<InsuranceOfPingAnActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public InsuranceOfPingAnActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<InsuranceOfPingAnActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new InsuranceOfPingAnActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(InsuranceOfPingAnActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(InsuranceOfPingAnActivity instance,
      DBOpenHelper mDBOpenHelper) {
    // Direct field write, so mDBOpenHelper must not be private and must be visible from this
    // package.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
