/*
 * Fills a CourseListActivity's mDBOpenHelper field from a Provider. injectMembers asks the
 * provider for an instance on each call and assigns it through the static injectMDBOpenHelper,
 * which can also be called directly with any helper.
 */
package com.allanix.jtwx.mycourse.list;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CourseListActivity_MembersInjector implements MembersInjector<CourseListActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public CourseListActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<CourseListActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new CourseListActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(CourseListActivity instance) {
    // Calls get() once per injection, so whether activities share one helper depends on the
    // provider's scope.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(CourseListActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
