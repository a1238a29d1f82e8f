// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode.core, not served by any registry): the scan
// view. There is no camera: "opening the camera" only marks the view as previewing, and a scan result
// comes from (1) the Java system property lexy.qrcode.scan (the text the stand-in camera sees; handed
// to the delegate once per startSpot() while previewing), (2) onPostParseData(text), which a test may
// call directly, or (3) decodeQRCode(path/bitmap), which decodes a picture with ZXing core.
// Setting lexy.qrcode.cameraError=true makes startCamera() report onScanQRCodeOpenCameraError().
// Results reach the delegate on the main looper.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    /** Property holding the text the stand-in camera "sees". */
    public static final String SCAN_PROPERTY = "lexy.qrcode.scan";
    /** Property that makes opening the camera fail when "true". */
    public static final String CAMERA_ERROR_PROPERTY = "lexy.qrcode.cameraError";

    public View mScanBoxView;
    public Delegate mDelegate;
    public boolean mSpotAble = false;
    private boolean mSeen = false;
    public AsyncTask<?, ?, ?> mProcessDataTask;
    private boolean mPreviewing = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScanBoxView = new View(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public View getScanBoxView() {
        return mScanBoxView;
    }

    public void showScanRect() {
        if (mScanBoxView != null) {
            mScanBoxView.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenScanRect() {
        if (mScanBoxView != null) {
            mScanBoxView.setVisibility(View.GONE);
        }
    }

    public void startCamera() {
        if (mPreviewing) {
            return;
        }
        if (Boolean.parseBoolean(System.getProperty(CAMERA_ERROR_PROPERTY))) {
            mHandler.post(() -> {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeOpenCameraError();
                }
            });
            return;
        }
        mPreviewing = true;
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        mPreviewing = false;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public void startSpot() {
        mSpotAble = true;
        startCamera();
        final String seen = System.getProperty(SCAN_PROPERTY);
        if (mPreviewing && seen != null) {
            Runnable frame = () -> {
                if (mSpotAble && mPreviewing) {
                    onPostParseData(seen);
                }
            };
            // the first frame that sees the code hands it on at once; a code still in view after a
            // refusal is read again a second later, as the next frames would
            if (mSeen) mHandler.postDelayed(frame, 1000); else mHandler.post(frame);
            mSeen = true;
        }
    }

    public void stopSpot() {
        mSpotAble = false;
        if (mProcessDataTask != null) {
            mProcessDataTask.cancel(true);
            mProcessDataTask = null;
        }
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        hiddenScanRect();
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes the picture at picturePath in the background and hands the text to the delegate. */
    public void decodeQRCode(String picturePath) {
        mProcessDataTask = new ProcessDataTask(picturePath, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Decodes the bitmap in the background and hands the text to the delegate. */
    public void decodeQRCode(Bitmap bitmap) {
        mProcessDataTask = new ProcessDataTask(bitmap, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Returns the text of the QR code in the bitmap, or null. */
    public abstract String processBitmapData(Bitmap bitmap);

    /** Hands a decoded text (null when nothing was found) to the delegate; scanning stops until startSpot(). */
    public void onPostParseData(String result) {
        mSpotAble = false;
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * This stub never calls it, since it has no preview frames to judge. BGAQRCode calls it as
         * the camera's preview frames turn darker or lighter.
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
