/*
 * Declares the hook through which Hilt injects fields into a SafeResultActivity.
 */
package com.allanix.jtwx.question;

public interface SafeResultActivity_GeneratedInjector {
  void injectSafeResultActivity(SafeResultActivity safeResultActivity);
}
