/*
 * Fills the DBOpenHelper field of a QuestionActivity through Dagger's MembersInjector contract.
 * create wraps a Provider, and each injectMembers call takes a helper from that provider at that
 * moment. It then hands the helper to the static injectMDBOpenHelper, which only assigns the
 * package-visible field.
 */
package com.allanix.jtwx.question;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuestionActivity_MembersInjector implements MembersInjector<QuestionActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public QuestionActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<QuestionActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new QuestionActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(QuestionActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(QuestionActivity instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
