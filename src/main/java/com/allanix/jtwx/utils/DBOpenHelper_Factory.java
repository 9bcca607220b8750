/*
 * Dagger factory that builds a new DBOpenHelper from the Context its provider supplies. create
 * wraps a provider, and newInstance lets callers construct the helper directly from a Context.
 */
package com.allanix.jtwx.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DBOpenHelper_Factory implements Factory<DBOpenHelper> {
  private final Provider<Context> contextProvider;

  public DBOpenHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DBOpenHelper get() {
    // The Context is resolved at each get, and every call returns a fresh helper; nothing is
    // cached here.
    return newInstance(contextProvider.get());
  }

  public static DBOpenHelper_Factory create(Provider<Context> contextProvider) {
    return new DBOpenHelper_Factory(contextProvider);
  }

  public static DBOpenHelper newInstance(Context context) {
    return new DBOpenHelper(context);
  }
}
