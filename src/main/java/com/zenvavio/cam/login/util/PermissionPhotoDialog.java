/*
 * Builds a modal dialog that shows a bitmap above a confirm button and a cancel button. The nested
 * Builder collects the image, button labels and a click listener, then a create method constructs
 * the dialog, applies those values and attaches the listener. createConfigSetBtnTextColor does the
 * same and also paints the confirm label white. Either button calls its listener callback and then
 * dismisses. With no listener set, clicks do nothing and the dialog stays open.
 */
package com.zenvavio.cam.login.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavio.cam.R;

public class PermissionPhotoDialog extends Dialog {
    private ImageView dialogContent;
    private TextView btn_confirm;
    private OnDialogClickListener onDialogClickListener;
    /**
     * Static, so every dialog shares one value, and each create call overwrites it for all
     * instances.
     */
    public static boolean isFoucus=true;
    public TextView btn_cancel;
    public Context mContext;

    /**
     * Private, so dialogs are only made through Builder; init runs first so the views exist before
     * any setter touches them.
     */
    private PermissionPhotoDialog(Context context) {
        super(context, R.style.myDialogTheme);
        init();
        mContext=context;

    }

    private void init() {
        setContentView(R.layout.dialog_permission);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        dialogContent = findViewById(R.id.content);
        // Dismissal sits inside the null check, so a dialog without a listener can only be closed
        // by back or an outside touch.
        btn_confirm.setOnClickListener(new View.OnClickListener() { //点击确定按钮
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.confirm();
                    dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() { //点击取消按钮
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.cancel();
                    dismiss();
                }
            }
        });
    }
    public interface OnDialogClickListener { //点击按钮的回调事件
        public void cancel();

        public void confirm();
    }
    private void setTitleName(CharSequence title) {
    }

    /**
     * A null bitmap leaves the image view empty.
     */
    private void setContent(Bitmap content) {
        dialogContent.setImageBitmap(content);
    }
    private void setConfirmTextcolor(){
        btn_confirm.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    private void setBtnConfirm(CharSequence confirmBtn) {
        btn_confirm.setText(confirmBtn);
    }

    private void setBtnCancel(CharSequence cancelBtn) {
        btn_cancel.setText(cancelBtn);
    }
    public static class Builder {
        private Context context;
        private OnDialogClickListener onDialogClickListener;
        private String title, confirmBtn, cancelBtn;
        private Bitmap message;

        /**
         * This context supplies the dialog's theme and window, so it must be one that can show a
         * dialog.
         */
        public Builder(Context ctx) {
            context = ctx;
        }
        public Builder setTitleName(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(Bitmap message) {
            this.message = message;
            return this;
        }
        public Builder setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
            this.onDialogClickListener = onDialogClickListener;
            return this;
        }
        public Builder setConfirmBtn(String confirmBtn) {
            this.confirmBtn = confirmBtn;
            return this;
        }
        public Builder setCancelBtn(String cancelBtn) {
            this.cancelBtn = cancelBtn;
            return this;
        }
        public PermissionPhotoDialog create() {
            // Passes true, so a tap outside the dialog dismisses it.
            return createConfig(true);  //创建默认可以被取消
        }

        public PermissionPhotoDialog create(boolean isFoucus) {
            return createConfig(isFoucus);
        }
        public PermissionPhotoDialog createSetBtnTextColor(boolean isFoucus) {
            return createConfigSetBtnTextColor(isFoucus);
        }
        /**
         * Order matters: the constructor inflates the layout, so the setters below find non-null
         * views. The listener is attached last, which is harmless because clicks can only arrive
         * once the dialog is shown.
         */
        public PermissionPhotoDialog createConfig(boolean isFoucus) {
            PermissionPhotoDialog mDialog = new PermissionPhotoDialog(context);
            mDialog.setTitleName(title);
            mDialog.setContent(message);
            mDialog.setBtnConfirm(confirmBtn);
            // An unset label reaches setText as null, which leaves that button blank.
            mDialog.setBtnCancel(cancelBtn);
            mDialog.isFoucus = isFoucus;
            // False keeps the dialog open on outside taps; since setCancelable is never called,
            // the back key still cancels it.
            mDialog.setCanceledOnTouchOutside(isFoucus);
            mDialog.onDialogClickListener = onDialogClickListener;
            return mDialog;
        }
        /**
         * The white text color is applied after the label is set.
         */
        public PermissionPhotoDialog createConfigSetBtnTextColor(boolean isFoucus) {
            PermissionPhotoDialog mDialog = new PermissionPhotoDialog(context);
            mDialog.setTitleName(title);
            mDialog.setContent(message);
            mDialog.setBtnConfirm(confirmBtn);
            mDialog.setBtnCancel(cancelBtn);
            mDialog.setConfirmTextcolor();
            mDialog.isFoucus = isFoucus;
            mDialog.setCanceledOnTouchOutside(isFoucus);
            mDialog.onDialogClickListener = onDialogClickListener;
            return mDialog;
        }
    }


}
