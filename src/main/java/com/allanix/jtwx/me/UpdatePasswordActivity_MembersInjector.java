/*
 * Dagger members injector for UpdatePasswordActivity: it keeps a DBOpenHelper provider, and each
 * injectMembers call takes one instance from it and stores it in the activity's package-visible
 * mDBOpenHelper field.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UpdatePasswordActivity_MembersInjector implements MembersInjector<UpdatePasswordActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public UpdatePasswordActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<UpdatePasswordActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new UpdatePasswordActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(UpdatePasswordActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  // Static, so generated code can assign the field without an injector instance; it touches no
  // other member.
  public static void injectMDBOpenHelper(UpdatePasswordActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
