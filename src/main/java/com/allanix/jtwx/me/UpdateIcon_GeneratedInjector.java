/*
 * Declares the method through which Hilt's generated component injects UpdateIcon.
 */
package com.allanix.jtwx.me;

public interface UpdateIcon_GeneratedInjector {
  void injectUpdateIcon(UpdateIcon updateIcon);
}
