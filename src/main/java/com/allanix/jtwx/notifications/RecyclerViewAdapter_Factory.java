/*
 * Supplies RecyclerViewAdapter instances for Dagger. get draws a Context from the provider on each
 * call and passes it to the constructor, so every get returns a new adapter.
 */
package com.allanix.jtwx.notifications;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecyclerViewAdapter_Factory implements Factory<RecyclerViewAdapter> {
  private final Provider<Context> contextProvider;

  public RecyclerViewAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RecyclerViewAdapter get() {
    return newInstance(contextProvider.get());
  }

  public static RecyclerViewAdapter_Factory create(Provider<Context> contextProvider) {
    return new RecyclerViewAdapter_Factory(contextProvider);
  }

  /**
   * Builds an adapter straight from the given context, without going through the provider.
   */
  public static RecyclerViewAdapter newInstance(Context context) {
    return new RecyclerViewAdapter(context);
  }
}
