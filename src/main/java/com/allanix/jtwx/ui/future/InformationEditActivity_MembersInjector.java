/*
 * Dagger members injector for the activity: it holds a Provider of DBOpenHelper and, on each
 * injectMembers call, takes a value from it and writes it into the activity's field.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class InformationEditActivity_MembersInjector implements MembersInjector<InformationEditActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public InformationEditActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<InformationEditActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new InformationEditActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(InformationEditActivity instance) {
    // The provider is asked again on every injection, so whether instances are shared depends on
    // its binding scope.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  /**
   * The annotation records which field this method writes; the plain assignment works only because
   * that field is not private and the class is in the same package.
   */
  @InjectedFieldSignature("com.allanix.jtwx.ui.future.InformationEditActivity.mDBOpenHelper")
  public static void injectMDBOpenHelper(InformationEditActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
