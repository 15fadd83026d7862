// Stand-in for the device's media provider (Robolectric has none): a camera intent whose output is
// a file goes through MediaStore.scanFile as it leaves the app (targets below 30), and this answers
// that scan with the file's own Uri. The tests register it for MediaStore.AUTHORITY.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public class MediaStandIn extends ContentProvider {

	public static void register() {
		org.robolectric.Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if (MediaStore.SCAN_FILE_CALL.equals(method)) {
			// Answers with a file Uri, where the device's media provider gives a content Uri for
			// the scanned file.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		}
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
