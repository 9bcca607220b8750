/*
 * Dagger MembersInjector that fills CollectionQuestionActivity's mDBOpenHelper field. create
 * builds it around a Provider, and injectMembers takes one DBOpenHelper from the provider on each
 * call and passes it to injectMDBOpenHelper.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CollectionQuestionActivity_MembersInjector implements MembersInjector<CollectionQuestionActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public CollectionQuestionActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<CollectionQuestionActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new CollectionQuestionActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(CollectionQuestionActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(CollectionQuestionActivity instance,
      DBOpenHelper mDBOpenHelper) {
    // The field is assigned directly, so mDBOpenHelper cannot be private in
    // CollectionQuestionActivity.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
