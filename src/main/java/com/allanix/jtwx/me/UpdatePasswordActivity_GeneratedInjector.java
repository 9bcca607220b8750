/*
 * Declares the method through which Hilt's generated component injects UpdatePasswordActivity.
 */
package com.allanix.jtwx.me;

public interface UpdatePasswordActivity_GeneratedInjector {
  void injectUpdatePasswordActivity(UpdatePasswordActivity updatePasswordActivity);
}
