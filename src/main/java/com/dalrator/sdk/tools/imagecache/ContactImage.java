/*
 * Reads the photo of one address-book contact by building the contact's URI from its id and
 * decoding the provider's photo stream; a missing photo or any failure gives null.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

/** The photo of a contact of the phone's address book, or null when it has none. */
public class ContactImage implements SmartImage {
	private final long contactId;

	public ContactImage(long contactId) {
		this.contactId = contactId;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		try {
			InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
			if (in == null) {
				return null;
			}
			// The stream is closed even if decoding throws; a failing close also ends in null.
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
