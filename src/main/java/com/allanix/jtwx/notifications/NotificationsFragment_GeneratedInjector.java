/*
 * Declares the hook through which Hilt injects a NotificationsFragment's fields.
 */
package com.allanix.jtwx.notifications;

public interface NotificationsFragment_GeneratedInjector {
  void injectNotificationsFragment(NotificationsFragment notificationsFragment);
}
