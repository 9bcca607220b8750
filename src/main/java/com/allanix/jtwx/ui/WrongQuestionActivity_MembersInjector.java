/*
 * Supplies a WrongQuestionActivity with its DBOpenHelper. The Provider is kept from construction
 * or create, and injectMembers pulls one helper from it and assigns it to the activity's
 * mDBOpenHelper field.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WrongQuestionActivity_MembersInjector implements MembersInjector<WrongQuestionActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public WrongQuestionActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<WrongQuestionActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new WrongQuestionActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(WrongQuestionActivity instance) {
    // A fresh get() runs for every activity instance; any sharing comes from the Provider's scope.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(WrongQuestionActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
