/*
 * Checks ProfileActivity's loading, field checks, revert, save and error handling for one account
 * on the StandIn server. open builds the activity and waits for the please-wait view to hide, the
 * sign that the profile has loaded, before any field is read. Save and Revert stay off until a
 * field differs from the loaded values; a save makes the saved values the new baseline, and a
 * fresh open reads them back from the server. A failure on either load or save shows the timeout
 * dialog, whose positive button finishes the screen.
 */
package com.dralenix.android.apps.deca.activity;

import static com.dralenix.android.apps.deca.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.StandIn;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() throws Exception {
        // Set before each test because open starts the profile request during setup.
        CommissaryRewardsApplication.getInstance().setCredentials("12345678901", "secret1");
    }

    @Test
    public void showsTheCustomersDetails() throws Exception {
        ProfileActivity activity = open();
        assertEquals("Pat", text(activity, R.id.acctFName));
        assertEquals("Rivera", text(activity, R.id.acctLName));
        assertEquals("12345678901", text(activity, R.id.acctID));
        assertEquals("pat.rivera@example.com", text(activity, R.id.acctEmail));
        assertEquals("Alexandria", text(activity, R.id.acctCity));
        assertEquals("Virginia", state(activity).getSelectedItem());
        assertEquals("22301", text(activity, R.id.acctZip));
        assertEquals("7035550142", text(activity, R.id.acctPhone));
        // Right after loading nothing differs from the server's values, so both buttons start off.
        assertEquals(View.GONE, activity.findViewById(R.id.acctPleaseWait).getVisibility());
        assertFalse(activity.findViewById(R.id.saveButton).isEnabled());
        assertFalse(activity.findViewById(R.id.revertButton).isEnabled());
    }

    @Test
    public void eachFailedCheckShowsItsMessageAndKeepsSaveOff() throws Exception {
        ProfileActivity activity = open();
        // Each row holds the field id, an invalid value, a valid value, the error view id and the
        // expected message.
        Object[][] checks = {
                {R.id.acctEmail, "pat.rivera@", "pat@example.org", R.id.EmailErrorText, "Invalid Email Address"},
                {R.id.acctZip, "2230", "22302", R.id.ZipErrorText, "Invalid Zip"},
                {R.id.acctPhone, "703555014", "7035550143", R.id.PhoneErrorText, "Invalid Number"},
                {R.id.acctLName, " ", "Rivers", R.id.LNameErrorText, "Last name is required"},
        };
        // Fields are changed in turn without reverting, so Save coming back on after each valid
        // value also shows the fields fixed earlier still pass.
        for (Object[] check : checks) {
            // The row's text labels each assertion, so a failure names the check that broke.
            String what = Arrays.toString(check);
            EditText field = (EditText) activity.findViewById((Integer) check[0]);
            TextView error = (TextView) activity.findViewById((Integer) check[3]);
            // The error is read straight after setText, so the checks must run synchronously on
            // the text change.
            field.setText((String) check[1]);
            assertEquals(what, check[4], error.getText().toString());
            assertFalse(what, activity.findViewById(R.id.saveButton).isEnabled());
            assertTrue(what, activity.findViewById(R.id.revertButton).isEnabled());
            field.setText((String) check[2]);
            assertEquals(what, "", error.getText().toString());
            assertTrue(what, activity.findViewById(R.id.saveButton).isEnabled());
        }
    }

    @Test
    public void revertPutsTheLoadedValuesBack() throws Exception {
        ProfileActivity activity = open();
        ((EditText) activity.findViewById(R.id.acctCity)).setText("Baltimore");
        // The idle lets the Spinner's posted selection callback run before Revert is checked.
        state(activity).setSelection(indexOf(activity, "Maryland"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.revertButton).isEnabled());

        activity.findViewById(R.id.revertButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alexandria", text(activity, R.id.acctCity));
        assertEquals("Virginia", state(activity).getSelectedItem());
        assertFalse(activity.findViewById(R.id.revertButton).isEnabled());
        assertFalse(activity.findViewById(R.id.saveButton).isEnabled());
    }

    @Test
    public void savePutsTheChangesToTheServer() throws Exception {
        ProfileActivity activity = open();
        ((EditText) activity.findViewById(R.id.acctCity)).setText("Pointe-à-Pitre");
        ((EditText) activity.findViewById(R.id.acctLName)).setText("de la Cruz");
        state(activity).setSelection(indexOf(activity, "Maryland"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.saveButton).isEnabled());

        activity.findViewById(R.id.saveButton).performClick();
        // The please-wait view shows at once on click and hides when the save's answer is handled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.acctPleaseWait).getVisibility());
        waitFor(() -> activity.findViewById(R.id.acctPleaseWait).getVisibility() == View.GONE);
        assertFalse(activity.findViewById(R.id.saveButton).isEnabled());
        assertFalse(activity.findViewById(R.id.revertButton).isEnabled());
        // The saved values are the new baseline.
        ((EditText) activity.findViewById(R.id.acctCity)).setText("Baltimore");
        activity.findViewById(R.id.revertButton).performClick();
        assertEquals("Pointe-à-Pitre", text(activity, R.id.acctCity));

        // A fresh activity loads from the server, so these values show the changes were stored,
        // not just kept in the views.
        ProfileActivity again = open();
        assertEquals("Pointe-à-Pitre", text(again, R.id.acctCity));
        assertEquals("Pat", text(again, R.id.acctFName));
        assertEquals("de la Cruz", text(again, R.id.acctLName));
        assertEquals("Maryland", state(again).getSelectedItem());
    }

    @Test
    public void anErrorOnSaveOrLoadShowsTheTimeoutDialogWhichClosesTheScreen() throws Exception {
        ProfileActivity activity = open();
        ((EditText) activity.findViewById(R.id.acctCity)).setText("Baltimore");
        // With the server stopped both the save and the later load fail.
        standIn.server().stop();

        activity.findViewById(R.id.saveButton).performClick();
        closesOnTheTimeoutDialog(activity, null);

        // The save's dialog is kept so the next wait can tell the load's dialog apart from it.
        AlertDialog saveDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Built without open because its load never completes.
        ProfileActivity unloaded = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        closesOnTheTimeoutDialog(unloaded, saveDialog);
    }

    private static void closesOnTheTimeoutDialog(ProfileActivity activity, AlertDialog before) throws Exception {
        // Waits until the latest dialog is a different one than before; with before null any
        // dialog counts.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.request_timed_out), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle lets the finish triggered by the positive button run before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static ProfileActivity open() throws InterruptedException {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.acctPleaseWait).getVisibility() == View.GONE);
        return activity;
    }

    private static Spinner state(ProfileActivity activity) {
        return (Spinner) activity.findViewById(R.id.stateSpinner);
    }

    private static int indexOf(ProfileActivity activity, String state) {
        // setSelection uses this index, so the spinner's entries must follow the order of
        // R.array.StatesLong.
        return Arrays.asList(activity.getResources().getStringArray(R.array.StatesLong)).indexOf(state);
    }

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
