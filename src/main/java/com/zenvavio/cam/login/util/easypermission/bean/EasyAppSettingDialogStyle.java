/*
 * Mutable style holder: public fields carry defaults, and each setter assigns one field and
 * returns this so calls chain. showDialog reads the fields every time it builds a dialog, so later
 * changes to the held object apply to the next dialog.
 */
package com.zenvavio.cam.login.util.easypermission.bean;

import android.view.Gravity;

/**
 * Look of the permission dialogs (title, message, buttons); set once through
 * EasyPermissionHelper.setDialogStyle.
 */
public class EasyAppSettingDialogStyle {
    public enum DialogStyle { STYLE_CUSTOM }

    public final DialogStyle style;
    public int titleGravity = Gravity.START;
    /**
     * Sizes go to TextView.setTextSize, which reads them as sp.
     */
    public int titleSize = 17;
    /**
     * Colors are strings parsed by Color.parseColor when a dialog is built.
     */
    public String titleColor = "#333333";
    public int messageSize = 14;
    public String messageColor = "#666666";
    public int buttonTextSize = 14;
    public String buttonThemeColor = "#333333";
    /**
     * When null, the settings dialog falls back to the setting_alert_button strings.
     */
    public String cancelText;
    public String confirmText;

    public EasyAppSettingDialogStyle(DialogStyle style) {
        this.style = style;
    }

    public EasyAppSettingDialogStyle setTitleGravity(int gravity) { titleGravity = gravity; return this; }
    public EasyAppSettingDialogStyle setTitleSize(int size) { titleSize = size; return this; }
    public EasyAppSettingDialogStyle setTitleColor(String color) { titleColor = color; return this; }
    public EasyAppSettingDialogStyle setMessageSize(int size) { messageSize = size; return this; }
    public EasyAppSettingDialogStyle setMessageColor(String color) { messageColor = color; return this; }
    public EasyAppSettingDialogStyle setButtonTextSize(int size) { buttonTextSize = size; return this; }
    public EasyAppSettingDialogStyle setButtonThemeColor(String color) { buttonThemeColor = color; return this; }
    public EasyAppSettingDialogStyle setCancelText(String text) { cancelText = text; return this; }
    public EasyAppSettingDialogStyle setConfirmText(String text) { confirmText = text; return this; }
}
