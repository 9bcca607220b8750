/*
 * Dagger Factory for NormalRecyclerViewAdapter: get takes a Context from the held provider and
 * passes it to newInstance, which calls the adapter's injected constructor, so each get call
 * returns a new adapter.
 */
package com.allanix.jtwx.me;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NormalRecyclerViewAdapter_Factory implements Factory<NormalRecyclerViewAdapter> {
  private final Provider<Context> contextProvider;

  public NormalRecyclerViewAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NormalRecyclerViewAdapter get() {
    return newInstance(contextProvider.get());
  }

  public static NormalRecyclerViewAdapter_Factory create(Provider<Context> contextProvider) {
    return new NormalRecyclerViewAdapter_Factory(contextProvider);
  }

  public static NormalRecyclerViewAdapter newInstance(Context context) {
    return new NormalRecyclerViewAdapter(context);
  }
}
