/*
 * Single-method interface through which a component receives an InsuranceOfPingAnActivity to fill
 * in.
 */
package com.allanix.jtwx.insurance;

public interface InsuranceOfPingAnActivity_GeneratedInjector {
  void injectInsuranceOfPingAnActivity(InsuranceOfPingAnActivity insuranceOfPingAnActivity);
}
