/*
 * Dagger members injector for ChooseCompanyActivity that fills the activity's mDBOpenHelper field
 * from a DBOpenHelper provider each time injectMembers is called.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseCompanyActivity_MembersInjector implements MembersInjector<ChooseCompanyActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public ChooseCompanyActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<ChooseCompanyActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new ChooseCompanyActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(ChooseCompanyActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  /**
   * Static setter, so the field can be filled without an injector instance; it writes the field
   * directly, so mDBOpenHelper must stay visible within this package.
   */
  public static void injectMDBOpenHelper(ChooseCompanyActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
