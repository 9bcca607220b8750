/*
 * Supplies an AddBankCardActivity with the DBOpenHelper it reads in onCreate. The Provider is kept
 * from construction or create, and injectMembers takes one helper from it and writes it into
 * mDBOpenHelper.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddBankCardActivity_MembersInjector implements MembersInjector<AddBankCardActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public AddBankCardActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<AddBankCardActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new AddBankCardActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(AddBankCardActivity instance) {
    // Calls get() on each injection; whether screens share one helper depends on the Provider's
    // scope.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(AddBankCardActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
