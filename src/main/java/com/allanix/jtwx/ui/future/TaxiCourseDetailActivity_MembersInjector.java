/*
 * Dagger members injector for TaxiCourseDetailActivity: it keeps a DBOpenHelper provider and, in
 * injectMembers, fetches an instance and stores it in the activity's mDBOpenHelper field.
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
public final class TaxiCourseDetailActivity_MembersInjector implements MembersInjector<TaxiCourseDetailActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public TaxiCourseDetailActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<TaxiCourseDetailActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new TaxiCourseDetailActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(TaxiCourseDetailActivity instance) {
    // get() is called on each injection, so whether activities share one helper depends on the
    // binding's scope.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  @InjectedFieldSignature("com.allanix.jtwx.ui.future.TaxiCourseDetailActivity.mDBOpenHelper")
  public static void injectMDBOpenHelper(TaxiCourseDetailActivity instance,
      DBOpenHelper mDBOpenHelper) {
    // A plain field write, which works because mDBOpenHelper is package-visible and this class
    // sits in the same package.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
