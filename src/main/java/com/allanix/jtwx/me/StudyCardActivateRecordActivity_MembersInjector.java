/*
 * Dagger MembersInjector for StudyCardActivateRecordActivity. It keeps providers for DBOpenHelper
 * and NormalRecyclerViewAdapter, and injectMembers asks each one for an instance and assigns it to
 * the activity's matching field through the static inject methods. Injection has to finish before
 * initView runs, because initView reads mDBOpenHelper.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudyCardActivateRecordActivity_MembersInjector implements MembersInjector<StudyCardActivateRecordActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  private final Provider<NormalRecyclerViewAdapter> normalRecyclerViewAdapterProvider;

  public StudyCardActivateRecordActivity_MembersInjector(
      Provider<DBOpenHelper> mDBOpenHelperProvider,
      Provider<NormalRecyclerViewAdapter> normalRecyclerViewAdapterProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
    this.normalRecyclerViewAdapterProvider = normalRecyclerViewAdapterProvider;
  }

  public static MembersInjector<StudyCardActivateRecordActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider,
      Provider<NormalRecyclerViewAdapter> normalRecyclerViewAdapterProvider) {
    return new StudyCardActivateRecordActivity_MembersInjector(mDBOpenHelperProvider, normalRecyclerViewAdapterProvider);
  }

  @Override
  public void injectMembers(StudyCardActivateRecordActivity instance) {
    // The two fields are independent, so injecting the helper before the adapter has no effect on
    // either value.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
    injectNormalRecyclerViewAdapter(instance, normalRecyclerViewAdapterProvider.get());
  }

  /**
   * Static, so a caller can set this one field on an existing activity without building a full
   * injector.
   */
  public static void injectMDBOpenHelper(StudyCardActivateRecordActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }

  public static void injectNormalRecyclerViewAdapter(StudyCardActivateRecordActivity instance,
      NormalRecyclerViewAdapter normalRecyclerViewAdapter) {
    instance.normalRecyclerViewAdapter = normalRecyclerViewAdapter;
  }
}
