package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.DBOpenHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InformationActivity_MembersInjector implements MembersInjector<InformationActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public InformationActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<InformationActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new InformationActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(InformationActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  @InjectedFieldSignature("com.allanix.jtwx.me.InformationActivity.mDBOpenHelper")
  public static void injectMDBOpenHelper(InformationActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
