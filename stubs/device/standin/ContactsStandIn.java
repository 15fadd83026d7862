// Stand-in for the device's contacts provider (Robolectric has none): the start and the tests
// register it for ContactsContract.AUTHORITY. It keeps the rows that IntentUtil.addContact inserts
// and answers the phone lookup from them.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {

	private final List<ContentValues> data = new ArrayList<ContentValues>();
	private long rawContacts;

	public static ContactsStandIn register() {
		return org.robolectric.Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
	}

	public int rawContactCount() {
		return (int) rawContacts;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.getPath().startsWith("/raw_contacts")) {
			return ContentUris.withAppendedId(uri, ++rawContacts);
		}
		data.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, data.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (!uri.getPath().startsWith("/phone_lookup/")) {
			return cursor;
		}
		String number = uri.getLastPathSegment();
		for (ContentValues phone : data) {
			if (Phone.CONTENT_ITEM_TYPE.equals(phone.getAsString(Data.MIMETYPE))
					&& PhoneNumberUtils.compare(number, phone.getAsString(Phone.NUMBER))) {
				Long id = phone.getAsLong(Data.RAW_CONTACT_ID);
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// DISPLAY_NAME here is only the given name from the StructuredName row, while
					// the device's contacts provider gives the contact's full display name.
					row[i] = PhoneLookup.NUMBER.equals(projection[i]) ? phone.getAsString(Phone.NUMBER)
							: PhoneLookup.DISPLAY_NAME.equals(projection[i]) ? nameOf(id) : id;
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	private String nameOf(Long rawContactId) {
		for (ContentValues row : data) {
			if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))
					&& rawContactId.equals(row.getAsLong(Data.RAW_CONTACT_ID))) {
				return row.getAsString(StructuredName.GIVEN_NAME);
			}
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * delete and update change nothing and return 0 in this provider, unlike the device's contacts
	 * provider, which removes or changes the matching rows.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
