package com.lorbenia.Fragment;

import static com.lorbenia.Fragment.TestSupport.shown;
import static com.lorbenia.Fragment.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;

import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.MainActivity;
import com.lorbenia.R;
import com.lorbenia.Session;
import com.lorbenia.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsAppSettingTest {

    private static String message(MainActivity main) {
        return ((EditText) main.findViewById(R.id.etShowMessage)).getText().toString();
    }

    @Test
    public void savesAndUploadsMessageAndImageThenShowsThem() throws Exception {
        MainActivity main = TestSupport.loggedInMain().get();
        Utils.gotowhatsappsetting(main.getSupportFragmentManager());
        shown(main, R.id.MainFrameContainer);
        main.findViewById(R.id.tvSaveBackButton).performClick();
        assertEquals("Please Enter a Message", ShadowToast.getTextOfLatestToast());

        File image = new File(main.getCacheDir(), "offer.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.decode(TestSupport.PNG, Base64.DEFAULT));
        }
        main.findViewById(R.id.tvBrowseButton).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        TestSupport.type(main, R.id.etShowMessage, "Welcome to Patil Traders");
        main.findViewById(R.id.tvSaveBackButton).performClick();
        DataBaseHelper db = new DataBaseHelper(main);
        String userId = Session.GetPreference(main, "userid", "");
        assertEquals("Welcome to Patil Traders", db.getSmsDataById("1"));
        assertEquals(image.getPath(), db.getSmsById("1", userId).getSmsimage());

        waitFor(() -> shown(main, R.id.MainFrameContainer) instanceof dashboard);
        SharedPreferences waData = main.getSharedPreferences("WA_DATA", Context.MODE_PRIVATE);
        // The picked PNG is sent as the JPEG it is re-encoded to.
        waitFor(() -> waData.getString("wa_image_url", "").startsWith("data:image/jpeg;base64,"));
        assertEquals("Welcome to Patil Traders", waData.getString("wa_message", ""));
        assertTrue(db.getSmsById("1", userId).getSmsimage().startsWith("data:image/jpeg;base64,"));

        Utils.gotowhatsappsetting(main.getSupportFragmentManager());
        shown(main, R.id.MainFrameContainer);
        waitFor(() -> !message(main).isEmpty());
        assertEquals("Welcome to Patil Traders", message(main));

        // Screens closed before the server answers: the upload and the message still land.
        TestSupport.type(main, R.id.etShowMessage, "Welcome back to Patil Traders");
        main.findViewById(R.id.tvSaveBackButton).performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        TestSupport.settle(1000);
        Utils.gotowhatsappsetting(main.getSupportFragmentManager());
        shown(main, R.id.MainFrameContainer);
        main.getSupportFragmentManager().popBackStackImmediate();
        TestSupport.settle(1000);
        waData.edit().clear().commit();
        Utils.gotodashboard(main.getSupportFragmentManager());
        shown(main, R.id.MainFrameContainer);
        main.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> "Welcome back to Patil Traders".equals(waData.getString("wa_message", "")));
    }
}
