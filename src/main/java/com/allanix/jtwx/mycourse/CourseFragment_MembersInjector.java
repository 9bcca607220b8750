/*
 * Fills a CourseFragment's mDBOpenHelper field from a Provider. injectMembers asks the provider
 * for an instance on each call and assigns it through the static injectMDBOpenHelper, which can
 * also be called directly with any helper.
 */
package com.allanix.jtwx.mycourse;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CourseFragment_MembersInjector implements MembersInjector<CourseFragment> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public CourseFragment_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<CourseFragment> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new CourseFragment_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(CourseFragment instance) {
    // Calls get() once per injection, so whether fragments share one helper depends on the
    // provider's scope.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(CourseFragment instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
