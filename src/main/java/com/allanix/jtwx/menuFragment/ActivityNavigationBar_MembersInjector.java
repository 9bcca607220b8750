/*
 * Copies a DBOpenHelper from its Provider into an ActivityNavigationBar's mDBOpenHelper field by
 * implementing Dagger's MembersInjector. create wraps the provider, and injectMembers fetches one
 * instance from it on each call.
 */
package com.allanix.jtwx.menuFragment;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityNavigationBar_MembersInjector implements MembersInjector<ActivityNavigationBar> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public ActivityNavigationBar_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<ActivityNavigationBar> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new ActivityNavigationBar_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(ActivityNavigationBar instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  /**
   * Static, so the field can be set without an injector instance; it writes the package-visible
   * field directly.
   */
  public static void injectMDBOpenHelper(ActivityNavigationBar instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
