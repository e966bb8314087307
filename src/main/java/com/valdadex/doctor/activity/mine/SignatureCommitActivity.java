/*
 * Lets the doctor sign on a white pad and stores that signature on the server. "提交" first writes
 * the pad to a PNG in the cache directory and hands it to FileManager for upload. FileManager's
 * result LiveData delivers the uploaded file's URL back to this screen. A non-empty URL is then
 * posted as the doctor's electronic signature. On success a local flag is set and the screen
 * closes.
 */
package com.valdadex.doctor.activity.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.manager.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 电子签名: the doctor signs with a finger; "提交" uploads the picture of the signature and saves
 * its address on the server as the doctor's electronic signature, "重写" clears the pad.
 */
public class SignatureCommitActivity extends BaseActivity {
    /**
     * The drawing pad, added into fl_signature at runtime rather than declared in the layout.
     */
    private SignatureView signatureView;
    /**
     * Uploads the PNG; its getResult() LiveData is the only way the upload's URL reaches this
     * screen.
     */
    private FileManager fileManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_commit);
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("电子签名");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.fl_signature)).addView(signatureView);
        findViewById(R.id.btn_clear).setOnClickListener(v -> signatureView.clear());
        findViewById(R.id.btn_commit).setOnClickListener(v -> commit());
        fileManager = new FileManager(context);
        // Observing with this activity as owner ties the callback to the screen's lifecycle. The
        // progress spinner is stopped for every result, but only a non-empty URL moves on to save.
        fileManager.getResult().observe(this, url -> {
            stopProgress();
            if (!TextUtils.isEmpty(url)) {
                save(url);
            }
        });
    }

    private void commit() {
        // An untouched or cleared pad has an empty path, so nothing is written or uploaded.
        if (signatureView.isEmpty()) {
            ToastUtils.showToast("请先签名");
            return;
        }
        // Each commit writes to the same cache file name, overwriting the previous signature
        // picture.
        File file = new File(getCacheDir(), "signature.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here. The picture includes
            // the white background, because getBitmap draws the whole view.
            signatureView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtils.showToast(e.getMessage());
            return;
        }
        // The upload runs asynchronously. The progress spinner started next is stopped in the
        // observer set up in onCreate.
        fileManager.uploadFileByQiNiu(Uri.fromFile(file));
        showProgress();
    }

    private void save(String url) {
        // Sends the uploaded URL as "signatureUrl" in a JSON POST body.
        HttpParam param = new HttpParam(UrlConfig.ELECTRONICSIGNATURE_ADD).param("signatureUrl", url).json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                super.onSuccess(data, headers);
                // Stores locally that the doctor now has a signature, before the screen closes.
                AppPreferenceManager.setSignature(true);
                ToastUtils.showToast("提交成功");
                finish();
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /** A white pad that draws the finger's strokes in black. */
    static class SignatureView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new sub-path at the finger, so separate strokes are not joined
            // by a line. Each ACTION_MOVE extends the current stroke. Other actions, such as
            // ACTION_UP, add nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            // Every touch event triggers a redraw, so the stroke follows the finger.
            invalidate();
            // Returning true for ACTION_DOWN is what makes the view receive the rest of the
            // gesture's MOVE events.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        /**
         * Checks only the stroke path, not the pixels, so a pad that was drawn on and then cleared
         * counts as empty again.
         */
        boolean isEmpty() {
            return path.isEmpty();
        }

        void clear() {
            // Resetting the path both erases the drawing and makes isEmpty true again.
            path.reset();
            invalidate();
        }

        Bitmap getBitmap() {
            // Bitmap.createBitmap throws if the width or height is 0, so a view that has not been
            // laid out yet still gets a 1×1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw(), unlike onDraw, also paints the white background, so the PNG is not
            // transparent.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
