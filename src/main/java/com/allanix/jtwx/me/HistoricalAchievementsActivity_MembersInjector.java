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
public final class HistoricalAchievementsActivity_MembersInjector implements MembersInjector<HistoricalAchievementsActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  private final Provider<NormalRecyclerViewAdapter> normalRecyclerViewAdapterProvider;

  public HistoricalAchievementsActivity_MembersInjector(
      Provider<DBOpenHelper> mDBOpenHelperProvider,
      Provider<NormalRecyclerViewAdapter> normalRecyclerViewAdapterProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
    this.normalRecyclerViewAdapterProvider = normalRecyclerViewAdapterProvider;
  }

  public static MembersInjector<HistoricalAchievementsActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider,
      Provider<NormalRecyclerViewAdapter> normalRecyclerViewAdapterProvider) {
    return new HistoricalAchievementsActivity_MembersInjector(mDBOpenHelperProvider, normalRecyclerViewAdapterProvider);
  }

  @Override
  public void injectMembers(HistoricalAchievementsActivity instance) {
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
    injectNormalRecyclerViewAdapter(instance, normalRecyclerViewAdapterProvider.get());
  }

  @InjectedFieldSignature("com.allanix.jtwx.me.HistoricalAchievementsActivity.mDBOpenHelper")
  public static void injectMDBOpenHelper(HistoricalAchievementsActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }

  @InjectedFieldSignature("com.allanix.jtwx.me.HistoricalAchievementsActivity.normalRecyclerViewAdapter")
  public static void injectNormalRecyclerViewAdapter(HistoricalAchievementsActivity instance,
      NormalRecyclerViewAdapter normalRecyclerViewAdapter) {
    instance.normalRecyclerViewAdapter = normalRecyclerViewAdapter;
  }
}
