/*
 * Declares one void method whose only parameter is a PingAnIntroductionActivity instance.
 */
package com.allanix.jtwx.insurance;

public interface PingAnIntroductionActivity_GeneratedInjector {
  void injectPingAnIntroductionActivity(PingAnIntroductionActivity pingAnIntroductionActivity);
}
