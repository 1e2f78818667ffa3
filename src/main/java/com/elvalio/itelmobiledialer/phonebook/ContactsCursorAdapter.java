/*
 * Binds rows of a contacts cursor (its display_name, photo_id and _id columns) into phonebook
 * rows. Each row gets a letter header when its name starts a new initial compared with the row
 * above, a contact photo unless audio is in call mode, and a call-free icon when the activity
 * finds a number for the contact and SIP is registered. newView inflates the row and stores a
 * ContactRowHolder as its tag, and bindView reads that tag back. The section check briefly moves
 * the shared cursor one row back and then restores it, so column reads after it still see the
 * current row.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.util.HashMap;
import java.util.Locale;

final class ContactsCursorAdapter extends CursorAdapter {
	final PhoneBookActivity activity;
	private HashMap headerCache = new HashMap();

	public ContactsCursorAdapter ( PhoneBookActivity paramPhoneBookActivity )
	{
		// No cursor is given here and auto-requery is off, so the list stays empty until a cursor
		// is handed to the adapter.
		super ( PhoneBookActivity.appContext, null, false );
		this.activity = paramPhoneBookActivity;
	}

	// true when the row's name starts a new letter section compared to the previous row
	private static boolean isFirstInSection ( Cursor paramCursor )
	{
		// The position is saved first because stepping back to the previous row moves the shared
		// cursor, and the caller expects it unchanged.
		int position = paramCursor.getPosition ();
		String name = paramCursor.getString ( paramCursor.getColumnIndex ( "display_name" ) );
		String previousName = "";
		// For the first row, moveToPosition(-1) returns false, so previousName stays empty.
		if ( paramCursor.moveToPosition ( position - 1 ) ) previousName = paramCursor.getString ( paramCursor.getColumnIndex ( "display_name" ) );
		// Restores the row being bound; without this, bindView would read the previous contact's
		// columns.
		paramCursor.moveToPosition ( position );
		// An empty previous name means this is the first row, which always shows a header.
		if ( previousName.equalsIgnoreCase ( "" ) ) return true;
		// Names that do not start with a letter only get a header when they are the first row, so
		// all such rows after the first share one section.
		if ( !Character.isLetter ( name.toUpperCase ( Locale.ENGLISH ).charAt ( 0 ) ) ) return false;
		// Compares the first characters case-insensitively, e.g. "alice" after "Bob" compares "A"
		// with "B" and starts a new section, while "bob" after "Barry" does not.
		return !name.toUpperCase ( Locale.ENGLISH ).substring ( 0, 1 ).equalsIgnoreCase ( previousName.toUpperCase ( Locale.ENGLISH ).substring ( 0, 1 ) );
	}

	@Override
	public final boolean areAllItemsEnabled ()
	{
		// Tells the list that not every row is enabled, so it asks each row separately.
		return false;
	}

	@Override
	public final void bindView ( View paramView, Context paramContext, Cursor paramCursor )
	{
		if ( paramCursor != null )
		{
			// The holder was attached by newView, so views reaching here must have come from it.
			ContactRowHolder localContactRowHolder = ( ContactRowHolder ) paramView.getTag ();
			localContactRowHolder.firstInSection = isFirstInSection ( paramCursor );
			String name = paramCursor.getString ( paramCursor.getColumnIndex ( "display_name" ) );
			if ( localContactRowHolder.firstInSection )
			{
				localContactRowHolder.headerLayout.setVisibility ( View.VISIBLE );
				// Letter initials are shown upper-cased, and any other first character is grouped
				// under "#".
				if ( Character.isLetter ( name.charAt ( 0 ) ) )
				{
					localContactRowHolder.headerView.setText ( name.substring ( 0, 1 ).toUpperCase () );
				}
				else
				{
					localContactRowHolder.headerView.setText ( "#" );
				}
			}
			else
			{
				localContactRowHolder.headerLayout.setVisibility ( View.GONE );
			}
			localContactRowHolder.nameView.setText ( name );
			String photoId = paramCursor.getString ( paramCursor.getColumnIndex ( "photo_id" ) );
			long contactId = paramCursor.getLong ( paramCursor.getColumnIndex ( "_id" ) );

			// While the audio mode is in-call, photo loading is skipped and the placeholder image
			// is used.
			if ( activity.audioManager.getMode () != AudioManager.MODE_IN_CALL )
			{
				Bitmap bitmap = BitmapFactory.decodeStream ( ContactsContract.Contacts.openContactPhotoInputStream ( PhoneBookActivity.appContext.getContentResolver (), ContentUris.withAppendedId ( ContactsContract.Contacts.CONTENT_URI, contactId ) ) );
				// The decoded photo is only used when the row also has a photo_id; otherwise the
				// placeholder is shown even if a stream was decoded.
				if ( photoId != null && bitmap != null )
				{
					localContactRowHolder.photoView.setImageBitmap ( bitmap );
				}
				else
				{
					localContactRowHolder.photoView.setImageResource ( R.drawable.pic_phonebook_no_image );
				}
			}
			else
			{
				localContactRowHolder.photoView.setImageResource ( R.drawable.pic_phonebook_no_image );
				localContactRowHolder.callFreeView.setImageResource ( R.drawable.ic_phonebook_transparent );
			}
			// The call-free icon needs both a number for this contact from the activity and an
			// active SIP registration.
			if ( ( activity.findContactNumber ( contactId ) != null ) && ( SIPProvider.registered ) )
			{
				localContactRowHolder.callFreeView.setImageResource ( R.drawable.ic_phonebook_inaani );
			}
			else
			{
				localContactRowHolder.callFreeView.setImageResource ( R.drawable.ic_phonebook_transparent );
			}
			// The click listener captures the name, contact id and current cursor position for
			// this row, and a new listener is created on every bind.
			localContactRowHolder.contentView.setOnClickListener ( new ContactClickListener ( this, name, contactId, paramCursor.getPosition () ) );
			paramView.setOnTouchListener ( new ContactTouchListener ( this ) );
		}
	}

	@Override
	public final View newView ( Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup )
	{
		View localView = this.activity.getInflater ( this.activity.inflaterContext ).inflate ( R.layout.phonebook_contact_row, null );
		// From Honeycomb on, the background variant with an activated state is used so the
		// selected row can stay highlighted.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			localView.setBackgroundResource ( R.drawable.phonebook_list_background_activated );
		}
		else
		{
			localView.setBackgroundResource ( R.drawable.phonebook_list_background );
		}
		ContactRowHolder localContactRowHolder = new ContactRowHolder ();
		localContactRowHolder.nameView = ( ( TextView ) localView.findViewById ( R.id.tvName ) );
		localContactRowHolder.callFreeView = ( ( ImageView ) localView.findViewById ( R.id.callfree ) );
		localContactRowHolder.photoView = ( ( ImageView ) localView.findViewById ( R.id.contact_image ) );
		localContactRowHolder.headerView = ( ( TextView ) localView.findViewById ( R.id.header ) );
		localContactRowHolder.contentView = ( ( LinearLayout ) localView.findViewById ( R.id.content ) );
		localContactRowHolder.headerLayout = ( ( LinearLayout ) localView.findViewById ( R.id.head ) );
		// This value is computed again by bindView each time the row is bound, so it only matters
		// until the first bind.
		localContactRowHolder.firstInSection = isFirstInSection ( paramCursor );
		localView.setTag ( localContactRowHolder );
		return localView;
	}
}
