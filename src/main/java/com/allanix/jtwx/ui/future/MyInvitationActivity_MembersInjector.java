/*
 * Dagger-generated members injector that fills MyInvitationActivity's @Inject field mDBOpenHelper
 * from a Provider. onCreate and every data-loading method read that field, so injectMembers must
 * run before onCreate's body does.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MyInvitationActivity_MembersInjector implements MembersInjector<MyInvitationActivity> {
  // get() is called anew on each injectMembers call; whether it returns the same DBOpenHelper each
  // time depends on the binding's scope.
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public MyInvitationActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<MyInvitationActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new MyInvitationActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(MyInvitationActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  // Assigns the field directly, which requires mDBOpenHelper to stay non-private in this package.
  @InjectedFieldSignature("com.allanix.jtwx.ui.future.MyInvitationActivity.mDBOpenHelper")
  public static void injectMDBOpenHelper(MyInvitationActivity instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
