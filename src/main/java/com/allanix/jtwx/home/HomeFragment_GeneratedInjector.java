/*
 * Single-method interface through which a component receives a HomeFragment to fill in.
 */
package com.allanix.jtwx.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
