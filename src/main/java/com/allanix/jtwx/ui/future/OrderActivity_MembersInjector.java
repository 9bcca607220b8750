/*
 * Puts a DBOpenHelper into OrderActivity's mDBOpenHelper field. create wraps the provider.
 * injectMembers asks the provider for an instance at each injection and passes it to the static
 * injectMDBOpenHelper, which assigns the field directly, so that field must stay non-private and
 * in this package.
 */
package com.allanix.jtwx.ui.future;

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
public final class OrderActivity_MembersInjector implements MembersInjector<OrderActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public OrderActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<OrderActivity> create(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new OrderActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(OrderActivity instance) {
    // get is called on every injection, so whether activities share one helper depends on how the
    // provider's binding is scoped.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  @InjectedFieldSignature("com.allanix.jtwx.ui.future.OrderActivity.mDBOpenHelper")
  public static void injectMDBOpenHelper(OrderActivity instance, DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
