/*
 * Fills NotificationsFragment's injected field. create wraps a DBOpenHelper provider, and
 * injectMembers asks that provider for an instance and assigns it to mDBOpenHelper.
 */
package com.allanix.jtwx.notifications;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsFragment_MembersInjector implements MembersInjector<NotificationsFragment> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public NotificationsFragment_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<NotificationsFragment> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new NotificationsFragment_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(NotificationsFragment instance) {
    // The provider is asked on every call, so its scoping decides whether fragments share one
    // helper.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(NotificationsFragment instance,
      DBOpenHelper mDBOpenHelper) {
    // Writes the field directly, which requires mDBOpenHelper to be visible within the package.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
