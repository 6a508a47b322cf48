/*
 * Exercises LoadingActivity, which signs in with the stored credentials, gathers offers,
 * promotions and categories, passes them to MainActivity as intent extras and finishes. load()
 * runs one pass and returns the MainActivity intent. Tests change what is stored beforehand
 * (nothing, a same-day cache, a stopped server, a wrong password) and then check the extras or the
 * dialog that appears. Dialogs show up asynchronously, so dialogWithTitle waits for one and checks
 * its title.
 */
package com.dralenix.android.apps.deca.activity;

import static com.dralenix.android.apps.deca.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.StandIn;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.model.coupon.Offer2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private static final String ID = "12345678901";
    @Rule
    public final StandIn standIn = new StandIn();
    private final CommissaryRewardsApplication app = CommissaryRewardsApplication.getInstance();

    private Intent load() throws Exception {
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        // Peek is used so the intent stays queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        // Every successful pass must also finish the loading screen.
        assertTrue(loading.isFinishing());
        Intent main = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    private static ArrayList<Offer2> offers(Intent main) {
        return main.getBundleExtra("OFFERS").getParcelableArrayList("OFFERS");
    }

    private AlertDialog dialogWithTitle(int title) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void signInLoadsOffersAndOpensMainWithExtras() throws Exception {
        app.setCredentials(ID, "secret1");
        Intent main = load();

        ArrayList<Offer2> offers = offers(main);
        // The list has 11 entries: two promotions (banners) first, then the promo offers 2004 and
        // 2001, then ordinary offers starting at index 4.
        assertEquals(11, offers.size());
        assertTrue(offers.get(0).isPromotion() && offers.get(1).isPromotion());
        assertEquals("2004", offers.get(2).getMdotId());
        assertEquals("2001", offers.get(3).getMdotId());
        assertTrue(offers.get(2).isPromoOffer() && offers.get(3).isPromoOffer());
        assertFalse(offers.get(4).isPromoOffer());
        assertEquals(2, main.getIntExtra("FEATURED_OFFERCOUNT", -1));
        // The categories go into a TreeSet, so the check does not depend on their order.
        // CATEGORY_OFFERCOUNT is a bundle keyed by category name.
        assertEquals("[Dairy, Health & Beauty, Household, Snacks]",
                new TreeSet<String>(main.getStringArrayListExtra("CATEGORIES")).toString());
        assertEquals(3, main.getBundleExtra("CATEGORY_OFFERCOUNT").getInt("Dairy"));
        assertEquals(ID, app.getLastLoyaltyId());
        // After a successful sign-in the last loyalty id is kept and no new authorization is
        // needed.
        assertFalse(app.needsAuthorization());
    }

    @Test
    public void sameDayStartTakesCachedOffersAndFetchesWhatIsMissing() throws Exception {
        app.setCredentials(ID, "secret1");
        load();
        // After the first pass, the offers can be read back from the application's cache. One
        // brand is changed so a cached offer can be told apart from a fetched one.
        ArrayList<Offer2> cached = app.loadAvailableOffers();
        cached.get(0).setBrand("From the cache");
        app.saveAvailableOffers(cached);
        // Clearing the promotions leaves the second start with cached offers but no promotions.
        // The featured count of 2 afterwards shows they were fetched again.
        app.savePromotions(null);

        // This second pass runs the same day as the first, so it is the same-day start.
        Intent main = load();

        boolean fromCache = false;
        for (Offer2 offer : offers(main)) {
            fromCache |= "From the cache".equals(offer.getBrand());
        }
        assertTrue(fromCache);
        assertEquals(2, main.getIntExtra("FEATURED_OFFERCOUNT", -1));
    }

    @Test
    public void noConnectionShowsItsDialogWhenSigningInAndOnASameDayStart() throws Exception {
        // With the server stopped every request fails. The first pass covers a sign-in, and the
        // second, after saveDayOfYear, covers a same-day start.
        standIn.server().stop();
        for (boolean sameDay : new boolean[] {false, true}) {
            app.setCredentials(ID, "secret1");
            if (sameDay) {
                app.saveDayOfYear();
            }
            // Resetting clears the latest dialog, so the second pass cannot pick up the first
            // pass's dialog.
            ShadowAlertDialog.reset();

            LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
            AlertDialog dialog = dialogWithTitle(R.string.no_internet);
            // OK on the no-internet dialog finishes the loading screen and empties the stored
            // credentials.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(loading.isFinishing());
            assertEquals("", app.getCredentials());
        }
    }

    @Test
    public void wrongPasswordSaysLoginNoLongerValid() throws Exception {
        app.setCredentials(ID, "wrong");

        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        AlertDialog dialog = dialogWithTitle(R.string.login_failed);
        // A rejected password gives the login_failed title with the login_no_longer_valid message.
        // OK then opens the landing screen and clears the credentials.
        assertEquals(app.getString(R.string.login_no_longer_valid), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LandingPageActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", app.getCredentials());
    }
}
