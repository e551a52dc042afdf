/*
 * Starts the camera or the gallery to get a photo, and turns the result into a local JPEG file in
 * the app's pictures folder. The camera path creates the target File first and hands the camera a
 * FileProvider Uri for it, so the photo is written straight to photoFile. The gallery path only
 * starts the picker; returnAlbumFile later copies the image at imageUri into a new file. photoFile
 * is shared state: selectFromCamera and returnAlbumFile each replace it, and returnFile and result
 * read it. Results come back to the activity with request code 0 for the camera and 1 for the
 * gallery.
 */
package frame.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选取照片（不裁剪）
 * 拍照requestCode为0，相册为1
 */
public class PhotoUtil {
    private Activity activity;
    private File photoFile;
    public Uri imageUri;

    public PhotoUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 拍照，照片存到新文件中
     */
    public void selectFromCamera() {
        // The file name is the current time in milliseconds, so each shot gets its own file.
        photoFile = new File(photoDir(activity), System.currentTimeMillis() + ".jpg");
        imageUri = capture(activity, photoFile);
    }

    /**
     * 从相册选取
     */
    public void selectFromeAlbum() {
        pick(activity);
    }

    /**
     * 拍照（requestCode 0），照片写入file；返回交给相机的Uri
     */
    static Uri capture(Activity activity, File file) {
        Uri uri = outputUri(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full picture to the given Uri instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 0);
        return uri;
    }

    /**
     * 从相册选取（requestCode 1）
     */
    static void pick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 拍照得到的文件，没有时返回null
     */
    public File returnFile() {
        // Returns null when no photo has been taken yet or the camera wrote nothing, for example
        // when the user cancelled.
        return photoFile != null && photoFile.exists() ? photoFile : null;
    }

    /**
     * 把相册选中的图片（imageUri）复制为本地文件
     */
    public File returnAlbumFile(Context context) {
        File file = new File(photoDir(context), System.currentTimeMillis() + ".jpg");
        // imageUri must already hold the Uri of the picked image. A null Uri or a failed copy
        // leaves photoFile null.
        photoFile = copyToFile(context, imageUri, file) ? file : null;
        return photoFile;
    }

    /**
     * 显示刚得到的照片
     */
    public void result(ImageView imageView) {
        if (photoFile != null && photoFile.exists()) {
            imageView.setImageBitmap(BitmapUtil.fileToBitmap(photoFile));
        }
    }

    static File photoDir(Context context) {
        return appDir(context, Environment.DIRECTORY_PICTURES);
    }

    /**
     * 应用外部文件目录下type类的目录，没有时用缓存目录
     */
    static File appDir(Context context, String type) {
        // getExternalFilesDir returns null when external storage is not available, and the
        // internal cache folder is used instead.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The result of mkdirs is ignored; it does nothing when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * 交给相机写入的Uri（FileProvider，authority为 包名.fileprovider）
     */
    static Uri outputUri(Context context, File file) {
        // The authority must match a FileProvider declared for this package, otherwise
        // getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    static boolean copyToFile(Context context, Uri uri, File file) {
        if (uri == null) {
            return false;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null, and this is treated as a failed copy.
            if (in == null) {
                return false;
            }
            write(in, file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1, overwriting any existing file. Only the output
     * stream is closed here; the caller closes the input stream.
     */
    static void write(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
