/*
 * Supplies a Study_Examination_learningActivity with its DBOpenHelper. The Provider is stored at
 * construction or through create, and injectMembers takes one helper from it and writes it into
 * the activity's mDBOpenHelper field.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Study_Examination_learningActivity_MembersInjector implements MembersInjector<Study_Examination_learningActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public Study_Examination_learningActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<Study_Examination_learningActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new Study_Examination_learningActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(Study_Examination_learningActivity instance) {
    // get() is called on every injection, so whether activities share one helper depends on the
    // Provider's scope, not on this class.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  public static void injectMDBOpenHelper(Study_Examination_learningActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
