/*
 * Hilt entry point through which ChooseCompanyActivity receives its injected fields.
 */
package com.allanix.jtwx.ui.future;

public interface ChooseCompanyActivity_GeneratedInjector {
  void injectChooseCompanyActivity(ChooseCompanyActivity chooseCompanyActivity);
}
