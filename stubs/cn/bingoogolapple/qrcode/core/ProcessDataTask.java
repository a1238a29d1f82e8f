// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode.core, not served by any registry): decodes a
// picture (file path or bitmap) off the main thread and hands the text to the QRCodeView.
package cn.bingoogolapple.qrcode.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class ProcessDataTask extends AsyncTask<Void, Void, String> {
    private final WeakReference<QRCodeView> mQRCodeViewRef;
    private final String mPicturePath;
    private final Bitmap mBitmap;

    public ProcessDataTask(String picturePath, QRCodeView qrCodeView) {
        mPicturePath = picturePath;
        mBitmap = null;
        mQRCodeViewRef = new WeakReference<>(qrCodeView);
    }

    public ProcessDataTask(Bitmap bitmap, QRCodeView qrCodeView) {
        mPicturePath = null;
        mBitmap = bitmap;
        mQRCodeViewRef = new WeakReference<>(qrCodeView);
    }

    @Override
    protected String doInBackground(Void... params) {
        QRCodeView view = mQRCodeViewRef.get();
        if (view == null) {
            return null;
        }
        Bitmap bitmap = mBitmap != null ? mBitmap : BitmapFactory.decodeFile(mPicturePath);
        return bitmap == null ? null : view.processBitmapData(bitmap);
    }

    @Override
    protected void onPostExecute(String result) {
        QRCodeView view = mQRCodeViewRef.get();
        if (view != null) {
            view.mProcessDataTask = null;
            view.onPostParseData(result);
        }
    }
}
