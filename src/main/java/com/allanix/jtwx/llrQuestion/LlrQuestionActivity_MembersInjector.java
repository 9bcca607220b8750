/*
 * Dagger MembersInjector that fills the mDBOpenHelper field of LlrQuestionActivity. create wraps a
 * Provider in a new injector, and injectMembers fetches a DBOpenHelper from it and assigns it
 * through the static injectMDBOpenHelper, which writes the package-visible field directly.
 */
package com.allanix.jtwx.llrQuestion;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LlrQuestionActivity_MembersInjector implements MembersInjector<LlrQuestionActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public LlrQuestionActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<LlrQuestionActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new LlrQuestionActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(LlrQuestionActivity instance) {
    // get() runs on every injection, so whether activities share one helper depends on how the
    // provider is bound.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(LlrQuestionActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
