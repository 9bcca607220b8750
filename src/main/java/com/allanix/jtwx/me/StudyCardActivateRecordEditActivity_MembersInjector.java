/*
 * Dagger MembersInjector for StudyCardActivateRecordEditActivity, built the same way as the record
 * activity's injector. It keeps providers for DBOpenHelper and NormalRecyclerViewAdapter from
 * construction, and injectMembers fetches one instance from each and writes them into the
 * activity's mDBOpenHelper and normalRecyclerViewAdapter fields.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudyCardActivateRecordEditActivity_MembersInjector implements MembersInjector<StudyCardActivateRecordEditActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  private final Provider<NormalRecyclerViewAdapter> normalRecyclerViewAdapterProvider;

  public StudyCardActivateRecordEditActivity_MembersInjector(
      Provider<DBOpenHelper> mDBOpenHelperProvider,
      Provider<NormalRecyclerViewAdapter> normalRecyclerViewAdapterProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
    this.normalRecyclerViewAdapterProvider = normalRecyclerViewAdapterProvider;
  }

  public static MembersInjector<StudyCardActivateRecordEditActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider,
      Provider<NormalRecyclerViewAdapter> normalRecyclerViewAdapterProvider) {
    return new StudyCardActivateRecordEditActivity_MembersInjector(mDBOpenHelperProvider, normalRecyclerViewAdapterProvider);
  }

  @Override
  public void injectMembers(StudyCardActivateRecordEditActivity instance) {
    // Each call fetches values from the providers again, so injecting the same activity twice
    // overwrites both fields.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
    injectNormalRecyclerViewAdapter(instance, normalRecyclerViewAdapterProvider.get());
  }

  public static void injectMDBOpenHelper(StudyCardActivateRecordEditActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }

  public static void injectNormalRecyclerViewAdapter(StudyCardActivateRecordEditActivity instance,
      NormalRecyclerViewAdapter normalRecyclerViewAdapter) {
    instance.normalRecyclerViewAdapter = normalRecyclerViewAdapter;
  }
}
