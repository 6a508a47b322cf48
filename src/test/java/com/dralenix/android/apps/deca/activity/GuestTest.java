/*
 * Drives MainActivity as a guest through Robolectric and checks what a guest gets: four canned
 * offers, no clipped-amount bar, standard action-bar navigation, a log-in prompt whenever a sample
 * is clipped or shared, and a two-item menu. browseAsGuest builds a fresh activity before every
 * test and keeps the list's CannedOfferAdapter. row asks that adapter for a newly inflated view.
 * Tests that click a dialog button then idle the main looper, so the queued dismissal or activity
 * start has run before anything is asserted.
 */
package com.dralenix.android.apps.deca.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.adapter.CannedOfferAdapter;
import com.dralenix.android.apps.deca.model.coupon.Offer2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** The offers screen in guest mode, as the landing screen's Browse Offers opens it. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

    private MainActivity main;
    private CannedOfferAdapter adapter;

    @Before
    public void browseAsGuest() {
        // The boolean "GUEST" extra is the one the landing screen's Browse button sets, as
        // LandingAndLoginTest checks, so this reproduces that entry path.
        Intent intent = new Intent().putExtra("GUEST", true);
        // setup() runs the activity through create, start and resume, so the list and its adapter
        // exist when the next line reads them.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The cast expects guest mode to install a CannedOfferAdapter; any other adapter fails
        // here with a ClassCastException.
        adapter = (CannedOfferAdapter) ((ListView) main.findViewById(R.id.offerListView)).getAdapter();
    }

    private View row(int position) {
        // A null convertView forces a fresh inflation, so each call returns an unrecycled row
        // bound only to the given position.
        return adapter.getView(position, null, (ListView) main.findViewById(R.id.offerListView));
    }

    @Test
    public void listsTheSampleOffers() {
        // Guest mode shows exactly four canned offers; the first row's brand, clip-button price
        // and image come from the sample data.
        assertEquals(4, adapter.getCount());
        View row = row(0);
        assertEquals("Morning Crunch Cereal", ((TextView) row.findViewById(R.id.cannedOfferBrandTextView)).getText().toString());
        assertEquals("$1.00", ((Button) row.findViewById(R.id.cannedOfferClipButton)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.cannedOfferImageView)).getDrawable());
        assertTrue(adapter.getOffers().get(0).isCannedOffer());
        // The clipped-amount bar is hidden and the action bar has no list navigation, unlike the
        // signed-in screen.
        assertEquals(View.GONE, main.findViewById(R.id.clippedAmountLayout).getVisibility());
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, main.getActionBar().getNavigationMode());
    }

    @Test
    public void clipAsksToLogInNoClosesYesOpensLogin() {
        Button clip = (Button) row(1).findViewById(R.id.cannedOfferClipButton);
        clip.performClick();
        // getLatestAlertDialog returns the dialog most recently shown, here the one the clip click
        // opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.not_logged_in), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling processes the dismissal posted by the button click before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity also consumes the intent, and null shows that No opened nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A second click on the same button shows a new dialog, which is now the latest one.
        clip.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowOpensTheSampleInTheOfferPager() {
        row(2).performClick();
        Intent pager = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferPagerActivity.class.getName(), pager.getComponent().getClassName());
        // The offers travel as a parcelable list inside a bundle, and both use the key "OFFERS".
        // SELECTED_OFFER indexes that list, so a missing extra (-1) would make get throw.
        ArrayList<Offer2> offers = pager.getBundleExtra("OFFERS").getParcelableArrayList("OFFERS");
        Offer2 offer = offers.get(pager.getIntExtra("SELECTED_OFFER", -1));
        assertEquals("Sparkle Dish Soap", offer.getBrand());
        assertTrue(offer.isCannedOffer());

        // Building the pager from the exact intent MainActivity sent checks that both screens
        // agree on the extras.
        OfferPagerActivity details = Robolectric.buildActivity(OfferPagerActivity.class, pager).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) details.findViewById(R.id.pager);
        // The pager opens on item 2, the position of the row that was clicked.
        assertEquals(2, pages.getCurrentItem());
        View page = null;
        // A ViewPager holds only the pages near the current one as children, and their child order
        // need not follow page order, so the page is found by its description text.
        for (int i = 0; i < pages.getChildCount(); i++) {
            TextView description = (TextView) pages.getChildAt(i).findViewById(R.id.offerDetailsShortDescriptionTextView);
            if ("SAMPLE - Save on any two bottles of dish soap".equals(description.getText().toString())) {
                page = pages.getChildAt(i);
            }
        }
        // If no child matched, page is still null and this line throws.
        TextView expiry = (TextView) page.findViewById(R.id.offerExpiryDate);
        // The expiry reads days_until formatted with "9" and is drawn in DarkRed.
        assertEquals(details.getString(R.string.days_until, "9"), expiry.getText().toString());
        assertEquals(details.getResources().getColor(R.color.DarkRed), expiry.getCurrentTextColor());

        // sharing and clipping a sample both ask to log in; Yes goes to the login screen
        shadowOf(details).clickMenuItem(R.id.menu_item_share);
        assertEquals(details.getString(R.string.not_logged_in), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        page.findViewById(R.id.clipButton).performClick();
        // The clip prompt has replaced the share prompt as the latest dialog, and its positive
        // button opens the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestMenuHasLogInAndStores() {
        RoboMenu menu = new RoboMenu(main);
        // RoboMenu gives onCreateOptionsMenu a menu whose items can be counted: a guest gets two.
        main.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());
        shadowOf(main).clickMenuItem(R.id.menu_log_in);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The log-in intent was consumed above, so this reads the intent for the stores screen.
        shadowOf(main).clickMenuItem(R.id.menu_stores);
        assertEquals(StoresActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
