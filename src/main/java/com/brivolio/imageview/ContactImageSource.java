/*
 * An ImageSource that loads a contact's photo through the contacts provider. Its URI is built from
 * the contact id.
 */
package com.brivolio.imageview;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

/**
 * @ClassName: ContactImageSource
 * @Description:联系人头像。
 */
public class ContactImageSource implements ImageSource
{

	private long contactId;

	public ContactImageSource(long contactId)
	{
		this.contactId = contactId;
	}

	@Override
	public Bitmap load(Context context)
	{
		// Appends the id to Contacts.CONTENT_URI to form the URI for one contact.
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
		// openContactPhotoInputStream gives null when the contact has no photo. That becomes the
		// null "no image" result.
		if (in == null)
		{
			return null;
		}
		// Returns null as well if the stream's data cannot be decoded as a bitmap.
		return BitmapFactory.decodeStream(in);
	}

}
