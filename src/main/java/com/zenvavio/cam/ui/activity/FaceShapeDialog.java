package com.zenvavio.cam.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavio.cam.R;
import com.zenvavio.cam.login.util.SharedSqlite;

/**
 * The detection result: the marked face picture and the face shape. The shape is stored as
 * "faceshape", which the hair list's smart recommendation reads.
 */
public class FaceShapeDialog extends Dialog {
    private final String faceShape;
    private final Bitmap faceImage;

    public FaceShapeDialog(Activity activity, String faceShape, Bitmap faceImage) {
        super(activity, R.style.myDialogTheme);
        this.faceShape = faceShape;
        this.faceImage = faceImage;
        SharedSqlite.getInstance().addValue("faceshape", faceShape);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_face_shape);
        ((ImageView) findViewById(R.id.face_shape_image)).setImageBitmap(faceImage);
        ((TextView) findViewById(R.id.face_shape_text)).setText(getContext().getString(R.string.qs_face_shape_result, faceShape));
        findViewById(R.id.face_shape_ok).setOnClickListener(v -> dismiss());
    }
}
