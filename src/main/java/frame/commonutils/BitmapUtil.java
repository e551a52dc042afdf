/*
 * Static bitmap and storage helpers that scale and center-crop bitmaps, read files into byte
 * arrays, download images at reduced resolution, and write bitmaps as PNG or JPEG under /sdcard/.
 * compressBitmapToFile uses zoomBitmap to cap the width at 1080 pixels before saving. Apart from
 * two fixed fields the methods keep no state, so they can be called in any order.
 */
package frame.commonutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtil {
	/**
	 * Bytes per megabyte, used by freeSpaceOnSd to turn a byte count into whole MB.
	 */
	private static int MB = 1024 * 1024;
	/**
	 * 剩余sd卡空间的临界点
	 */
	private static int FREE_SD_SPACE_NEEDED_TO_CACHE = 1;

	/**
	 * 图片按比例大小压缩方法
	 * 
	 * @param image
	 *            （根据Bitmap图片压缩）
	 * @param setWidth
	 *            ,宽
	 * @param setHight
	 *            ,高
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap image, int setWidth, int setHight) {
		int width = image.getWidth();
		int height = image.getHeight();
		int mHeight;
		int mWidth;
		int type;
		// 根据图片的大小来判断使用哪种解决方案0：标准方案
		if ((long) width * setHight >= (long) setWidth * height) {
			type = 0;
			mWidth = width * setHight / height;
			mHeight = setHight;
		} else {// 1按照高度压缩方案
			// The source is relatively taller, so width sets the scale and the extra height is
			// cropped; after integer division mHeight is still at least setHight.
			type = 1;
			mWidth = setWidth;
			mHeight = height * setWidth / width;
		}
		// 创建操作图片用的矩阵对象
		Matrix matrix = new Matrix();
		// Identity matrix for the crop step, so the second createBitmap copies pixels without
		// rescaling.
		Matrix matrix1 = new Matrix();

		// 缩放图片动作
		float sx = (float) mWidth / width;
		float sy = (float) mHeight / height;
		// Separate x and y factors make the scaled image exactly mWidth by mHeight, which covers
		// the target box on both axes.
		matrix.postScale(sx, sy);
		matrix1.postScale(1f, 1f);
		// 计算动作
		Bitmap bitmap = Bitmap
				.createBitmap(image, 0, 0, width, height, matrix, true);
		int x, y;
		Bitmap bitmap1 = null;

		if (type == 1) { // type-->1 按照高
			if (mHeight >= setHight) {
				// The offset is half the extra height, so the crop is centered vertically.
				y = (mHeight - setHight) / 2;
				bitmap1 = Bitmap.createBitmap(bitmap, 0, y, setWidth, setHight,
						matrix1, true);
			}
		} else {
			// The offset is half the extra width, so the crop is centered; in the 2000x1000
			// example x is 1080 and the crop starts at 540.
			x = Math.abs(mWidth - setWidth);
			bitmap1 = Bitmap.createBitmap(bitmap, x / 2, 0, setWidth, setHight,
					matrix1, true);
		}
		return bitmap1;
	}

	public static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// The sum is done in double so block count times block size cannot overflow, and the
		// result is truncated to whole megabytes.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * Reads the whole file at path into memory. A null or empty path, a missing file or any
	 * exception each give an empty array, not null.
	 */
	public static byte[] getByte(String path) {
		if (path != null && !"".equals(path)) {
			File file = new File(path);
			if (!file.exists()) {
				Log.e("BitmaptoCard", "getByte file no exists :" + path);
				return new byte[0];
			}
		} else {
			return new byte[0];
		}
		byte[] buffer = null;
		try {
			FileInputStream fin = new FileInputStream(path);
			// The buffer is sized from available() and filled by a single read call.
			int length = fin.available();
			buffer = new byte[length];
			fin.read(buffer);
			fin.close();
		} catch (Exception e) {
			Log.e("BitmaptoCard", "getByte fail:" + path);
			return new byte[0];
		}
		return buffer;
	}

	/**
	 * 从网络获取图片Bitmap
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			// A malformed URL returns null at once; an I/O error later leaves bitmap null, and
			// that null is returned.
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		InputStream is = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			//进行图片压缩
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of each dimension, so a 4000x3000 image
			// becomes 1000x750 in memory.
			bitmapOptions.inSampleSize = 4;
			bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 保存图片
	 * 
	 * @param photoBitmap
	 *            图片
	 * @param picName
	 *            图片名
	 * @return
	 */
	public static String saveBitmap(Bitmap photoBitmap, String picName) {
		// The extension is the text after the last dot. With no dot, lastIndexOf gives -1, so the
		// whole name is compared.
		String pic = picName.substring(picName.lastIndexOf(".") + 1);
		String pathTemPhoto = "/sdcard/";
		File cropFile = null;
		cropFile = new File(pathTemPhoto, picName);
		// Any existing file with that name is removed before writing.
		if (cropFile.exists()) {
			cropFile.delete();
		}
		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(cropFile);
			// Only an exact lower-case png extension selects PNG; anything else, including PNG in
			// capitals, is written as JPEG at quality 80.
			if (pic.equals("png")) {
				photoBitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);// (格式，质量，流)
			} else {
				photoBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);// (格式，质量，流)
			}
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			return null;
		}
		// Returns the full path on success, or null when the file cannot be opened or written.
		return pathTemPhoto + picName;
	}
	//图片压缩
	public static File compressBitmapToFile(Bitmap bitmap) {
		// Bitmaps 1080 pixels wide or more are scaled to width 1080 with the same aspect ratio,
		// then written as JPEG at quality 100. For example, 2160x1440 gives a scale of about 0.667
		// and a target of 1080x720.
		int outHeight = bitmap.getHeight();
		int outWidth = bitmap.getWidth();
		float scale = (float) outHeight / outWidth;
		if (outWidth >= 1080) {
			// 再压缩
			bitmap = zoomBitmap(bitmap, 1080, (int) (1080f * scale));
		}

		String pathTemPhoto = "/sdcard/";
		// Millisecond timestamp names keep successive saves apart, and an existing file with the
		// same name is deleted first.
		String picName = System.currentTimeMillis() + ".jpeg";
		File cropFile = null;
		cropFile = new File(pathTemPhoto, picName);
		if (cropFile.exists()) {
			cropFile.delete();
		}
		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(cropFile);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);// (格式,质量,流)
			}
			fOut.flush();
			fOut.close();

			// Recycles the bitmap that was written. If no scaling happened, that is the caller's
			// own bitmap, so the caller must not use an unscaled input afterwards; otherwise only
			// the scaled copy is recycled.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			return null;
		}
		return cropFile;
	}

	/**
	 * 根据需要生产BitmapOption
	 * 
	 * @param type
	 * @return
	 */
	public static BitmapFactory.Options getBitmapOption(int type) {
		// Requests garbage collection before a decode that will use these options.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;

		// type becomes the sample size directly, so 2 halves both width and height.
		options.inSampleSize = type;// will auto be rounded down to a power of 2
		return options;
	}

	/**
	 * 将file变为bitmap
	 */
	public static Bitmap fileToBitmap(File file) {
		// Decodes the file at full resolution, with no sampling.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
