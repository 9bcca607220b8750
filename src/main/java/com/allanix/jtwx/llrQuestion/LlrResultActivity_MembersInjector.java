/*
 * Dagger MembersInjector that fills the mDBOpenHelper field of LlrResultActivity. create wraps a
 * Provider, and each injectMembers call fetches a DBOpenHelper from it and assigns it through the
 * static injectMDBOpenHelper.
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
public final class LlrResultActivity_MembersInjector implements MembersInjector<LlrResultActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public LlrResultActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<LlrResultActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new LlrResultActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(LlrResultActivity instance) {
    // The provider's binding decides whether each activity gets its own helper or a shared one.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(LlrResultActivity instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
