/*
 * Exercises the blocked-number screens on a real MainActivity under Robolectric. Each test gets a
 * set-up activity from openMain and a DataBaseHelper on the same context. It seeds or reads the
 * blocked-number store through that helper and drives the list, add and contact-picker views by
 * clicking and typing. Navigation goes through Utils calls and TestSupport.shown, which runs
 * pending fragment transactions; the main looper is then idled so adapter loads and posted work
 * finish before any assertion. The screens and db share one store, so counts read from db after a
 * click reflect what the screen wrote.
 */
package com.lorbenia.Fragment;

import static com.lorbenia.Fragment.TestSupport.shown;
import static com.lorbenia.Fragment.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.MainActivity;
import com.lorbenia.R;
import com.lorbenia.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockNumberTest {

    private MainActivity main;
    private DataBaseHelper db;

    /**
     * Runs before every test, so each test starts from a freshly set-up activity. Rows that db
     * inserts are the ones the screens read, because it wraps the same context.
     */
    @Before
    public void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        db = new DataBaseHelper(main);
    }

    /**
     * Navigates to the list and flushes the transaction with shown so the list views exist. It
     * then idles the main looper so work the list posts while starting has run before the caller
     * inspects the adapter.
     */
    private void openList() {
        Utils.gotoblocknumberlist(main.getSupportFragmentManager());
        shown(main, R.id.MainFrameContainer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsPagesOfSevenAndDeletes() {
        // Builds ten distinct rows, ID0 to ID9, by appending i twice to the number. For example, i
        // = 0 gives 9800000000 and i = 9 gives 9800000099.
        for (int i = 0; i < 10; i++) {
            db.insertblocknumber("ID" + i, "Caller " + i, "98000000" + i + i);
        }
        openList();
        RecyclerView list = main.findViewById(R.id.rclview);
        // Only seven of the ten rows are loaded at first, which shows that the list pages in
        // blocks of seven.
        assertEquals(7, list.getAdapter().getItemCount());

        // Scrolling to the last loaded position triggers the next page, and idling lets it load.
        // Only three rows remain, so the count reaches 10 rather than 14.
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 holds the first inserted row, whose number is 9800000000. Its delete button
        // must remove it from both the adapter and the store, which the next three asserts check.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Caller 0", ((TextView) first.itemView.findViewById(R.id.name)).getText().toString());
        first.itemView.findViewById(R.id.delete).performClick();
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(9, db.cntblocknumber());
        assertFalse(db.checkIfBlockNumberExists("9800000000"));
    }

    @Test
    public void emptyStoreSaysSo() {
        openList();
        // With no rows inserted, the list hides the RecyclerView and shows the no-result text in
        // its place.
        assertEquals("No Blocked number Found", text(R.id.noresult));
        assertEquals(View.GONE, main.findViewById(R.id.rclview).getVisibility());
    }

    @Test
    public void typedNumberIsAddedAndAnEmptyOneRefused() {
        openList();
        // A submit with the number field empty must show the toast and write nothing, so the count
        // stays 0.
        main.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter Mobile Number.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.cntblocknumber());

        type(main, R.id.name, "Spam Caller");
        type(main, R.id.contact, "9123456780");
        main.findViewById(R.id.submit).performClick();
        assertTrue(db.checkIfBlockNumberExists("9123456780"));

        // Reopening the list reloads it from the store, which proves the typed entry is read back
        // as a row.
        openList();
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rclview)).getAdapter().getItemCount());
    }

    @Test
    public void pickingAContactFillsNameAndNumber() {
        // Registers a fake provider under the contacts authority so the screen's contact query
        // returns one fixed row instead of device data. Every method except query does nothing.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The cursor carries only the display-name and number columns, so the screen must
                // look values up by these column names. The number is stored with a country
                // prefix, a space and a dash.
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                cursor.addRow(new Object[]{"Meera", "+91 98765-43210"});
                return cursor;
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
        });
        openList();
        Spinner contacts = main.findViewById(R.id.contactSpinner);
        // The spinner holds two entries: a leading entry plus the one contact, which therefore
        // sits at position 1.
        assertEquals(2, contacts.getAdapter().getCount());
        contacts.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Meera", ((EditText) main.findViewById(R.id.name)).getText().toString());
        // The number field must show only the ten digits, with the +91 prefix, space and dash
        // removed. This shows that picking a contact normalises the number before filling the
        // field.
        assertEquals("9876543210", ((EditText) main.findViewById(R.id.contact)).getText().toString());
    }

    @Test
    public void addNewOpensTheAddScreenWhichAddsOnce() {
        openList();
        // The add-new button swaps the container to the Blocknumber screen. An empty submit there
        // is refused with the same toast as on the list.
        main.findViewById(R.id.addnew).performClick();
        assertTrue(shown(main, R.id.MainFrameContainer) instanceof Blocknumber);
        main.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter Mobile Number.", ShadowToast.getTextOfLatestToast());

        type(main, R.id.contact, "9000012345");
        main.findViewById(R.id.submit).performClick();
        // A valid submit returns to the list, which holds the one new row after idling.
        assertTrue(shown(main, R.id.MainFrameContainer) instanceof blocknumberlist);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rclview)).getAdapter().getItemCount());

        // Adding the same number a second time must be refused with the duplicate toast, leaving
        // the store at one row.
        main.findViewById(R.id.addnew).performClick();
        shown(main, R.id.MainFrameContainer);
        type(main, R.id.contact, "9000012345");
        main.findViewById(R.id.submit).performClick();
        assertEquals("This Number is Already Blocked.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.cntblocknumber());
    }
}
