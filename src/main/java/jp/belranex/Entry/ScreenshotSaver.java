/*
 * Saves a screenshot Bitmap as a PNG under the public Pictures folder, registers it with the media
 * store and starts a send intent carrying the image and the share text. Runs on the main thread,
 * posted by ScreenshotHelper. Any exception shows a short toast; on both paths the bitmap is
 * recycled and captureState set to 3.
 */
package jp.belranex.Entry;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

class ScreenshotSaver implements Runnable
{
	private final Context context;
	private final Bitmap bitmap;
	private final String text;

	ScreenshotSaver(Context context, Bitmap bitmap, String text) {
		this.context = context;
		this.bitmap = bitmap;
		this.text = text;
	}

	@Override
	public void run()
	{
		try {
			// The name is fixed and the stream opens without append, so each capture overwrites
			// the previous screenshot.png in a folder named after the package.
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + context.getPackageName() + "/screenshot.png";
			
			File file = new File(path);
			
			// create parent directories from the root down
			Vector<File> list = new Vector<File>();
			// Walks up getParentFile until null, collecting every ancestor from nearest to the
			// root.
			File dir = file;
			for(;null!=dir;) {
				dir = dir.getParentFile();
				if(null!=dir) {
					list.add(dir);
				} else {
					break;
				}
			}
			for(int i=list.size()-1;0<=i;i--) {
				try {
					// mkdir fails for folders that already exist; errors are ignored and a real
					// failure surfaces when the stream opens.
					list.get(i).mkdir();
				}
				catch (Exception e) {
				}
			}
			
			FileOutputStream fos = new FileOutputStream(file, false);
			this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

			fos.close();

			ContentResolver cr = this.context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(Images.Media.TITLE, "screenshot.png");
			values.put(Images.Media.DISPLAY_NAME, "screenshot.png");
			values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(Images.Media.MIME_TYPE, "image/png");
			values.put(Images.Media.ORIENTATION, 0);
			values.put(Images.Media.DATA, file.getPath());
			values.put(Images.Media.SIZE, file.length());
			// The returned content uri, not the file path, is what the send intent carries.
			Uri uri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_TEXT, this.text);
			context.startActivity(intent);
		}
		catch (Exception e) {
			// Reached by any exception from opening the file to starting the activity.
			Toast.makeText(this.context, "スクリーンショットの保存に失敗しました。", Toast.LENGTH_SHORT).show();
		}
		
		// Recycled on both paths; the bitmap is unusable afterwards.
		if(null!=this.bitmap) {
			this.bitmap.recycle();
		}
		// Marks the capture finished whether or not the save succeeded.
		ScreenshotHelper.captureState=3;
	}
	
}
