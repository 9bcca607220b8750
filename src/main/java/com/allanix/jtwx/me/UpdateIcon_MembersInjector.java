/*
 * Dagger members injector for UpdateIcon: it holds a DBOpenHelper provider, and injectMembers
 * takes one instance from it and assigns it to the activity's package-visible mDBOpenHelper field.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UpdateIcon_MembersInjector implements MembersInjector<UpdateIcon> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public UpdateIcon_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<UpdateIcon> create(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new UpdateIcon_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(UpdateIcon instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  // Static, so generated code can set the field without an injector instance; it writes only this
  // one field.
  public static void injectMDBOpenHelper(UpdateIcon instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
