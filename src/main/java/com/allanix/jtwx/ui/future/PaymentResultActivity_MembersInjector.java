/*
 * Puts a DBOpenHelper into PaymentResultActivity's mDBOpenHelper field. create wraps the given
 * provider in a new injector. injectMembers fetches an instance from the provider at each
 * injection and passes it to the static injectMDBOpenHelper, which assigns the field directly. The
 * field therefore has to stay reachable from this package.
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
public final class PaymentResultActivity_MembersInjector implements MembersInjector<PaymentResultActivity> {
  private final Provider<DBOpenHelper> mDBOpenHelperProvider;

  public PaymentResultActivity_MembersInjector(Provider<DBOpenHelper> mDBOpenHelperProvider) {
    this.mDBOpenHelperProvider = mDBOpenHelperProvider;
  }

  public static MembersInjector<PaymentResultActivity> create(
      Provider<DBOpenHelper> mDBOpenHelperProvider) {
    return new PaymentResultActivity_MembersInjector(mDBOpenHelperProvider);
  }

  @Override
  public void injectMembers(PaymentResultActivity instance) {
    // A new get call runs on each injection, so whether activities share one helper depends on how
    // the provider's binding is scoped.
    injectMDBOpenHelper(instance, mDBOpenHelperProvider.get());
  }

  @InjectedFieldSignature("com.allanix.jtwx.ui.future.PaymentResultActivity.mDBOpenHelper")
  public static void injectMDBOpenHelper(PaymentResultActivity instance,
      DBOpenHelper mDBOpenHelper) {
    instance.mDBOpenHelper = mDBOpenHelper;
  }
}
