/*
 * Avatar image flow: capture with the camera or pick from the album, then crop to a 300×300
 * square. getCutUri1 copies an album image to a local file before cropping. Each crop is written
 * to a fixed file keyed by its request code, and returnFile finds that file again from the same
 * code.
 */
package frame.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像：拍照（requestCode 0）或相册（1）选图，再裁剪（拍照来源2，相册来源3）
 */
public class CameraUtil {
    private Activity activity;
    /**
     * Set by selectFromCamera to the capture target that PhotoUtil.capture returns.
     */
    public Uri imageUri;
    public Uri imageCutUri;

    public CameraUtil(Activity activity) {
        this.activity = activity;
    }

    public void selectFromCamera() {
        imageUri = PhotoUtil.capture(activity, new File(PhotoUtil.photoDir(activity), "head_camera.jpg"));
    }

    public void selectFromeAlbum() {
        PhotoUtil.pick(activity);
    }

    /**
     * 相册图片复制为本地文件后的Uri，供裁剪使用；复制不成时返回原Uri
     */
    public Uri getCutUri1(Uri uri, Context context) {
        File file = new File(PhotoUtil.photoDir(context), "head_album.jpg");
        return PhotoUtil.copyToFile(context, uri, file) ? PhotoUtil.outputUri(context, file) : uri;
    }

    /**
     * 裁剪为正方形，结果写入文件
     *
     * @param source 0拍照，1相册
     */
    public void cutPhoto(Uri uri, int source) {
        // Any source other than 0 is treated as the album and uses request code 3.
        int requestCode = source == 0 ? 2 : 3;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the cropping app read the source and write the output file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false, the cropper writes to EXTRA_OUTPUT instead of returning a bitmap
        // in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        File cutFile = cutFile(requestCode);
        // Deleting the previous crop first means returnFile finds a file only if this crop wrote
        // one.
        cutFile.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtil.outputUri(activity, cutFile));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪结果文件，没有时返回null
     */
    public File returnFile(int requestCode) {
        File file = cutFile(requestCode);
        return file.exists() ? file : null;
    }

    private File cutFile(int requestCode) {
        // One fixed file per request code, so a new crop replaces the previous one from the same
        // source.
        return new File(PhotoUtil.photoDir(activity), "head_cut_" + requestCode + ".jpg");
    }
}
