/*
 * Sets the activity's mDBOpenHelper field from a DBOpenHelper provider. create builds the injector
 * around that provider. injectMembers takes a fresh value from provider.get on each call and
 * writes it through injectMDBOpenHelper.
 */
package com.allanix.jtwx.me;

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
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LearningProgressActivity_MembersInjector implements MembersInjector<LearningProgressActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public LearningProgressActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<LearningProgressActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new LearningProgressActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(LearningProgressActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  @InjectedFieldSignature("com.allanix.jtwx.me.LearningProgressActivity.mDBOpenHelper")
  public static void injectMDBOpenHelper(LearningProgressActivity instance,
      DBOpenHelper mDBOpenHelper) {
    // Direct field write, so mDBOpenHelper must stay non-private and in this package.
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
