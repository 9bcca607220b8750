/*
 * Callback contract for a two-button dialog: implementers supply the confirm and cancel handling.
 */
package com.allanix.jtwx.utils;

public interface CustomDialogClicklistener {

    // 对话框确认按钮
    public abstract void doConfirm();

    // 对话框取消按钮
    public abstract void doCancel();

}
