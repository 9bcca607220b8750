/*
 * Declares the entry point that takes an AddBankCardActivity and fills its injected fields.
 */
package com.allanix.jtwx.ui.future;

public interface AddBankCardActivity_GeneratedInjector {
  void injectAddBankCardActivity(AddBankCardActivity addBankCardActivity);
}
