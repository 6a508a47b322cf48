/*
 * Checks OfferPagerActivity's paging, expiry text, clipping, sharing and Up handling against the
 * StandIn server under Robolectric. Offers are built as the app builds them: offers signs in,
 * sends an XmlRequest2 on the app's shared Volley queue, wraps each resource as an Offer2 and
 * keeps the asked-for ids in the order given. open puts them in the intent the activity reads, and
 * page moves the ViewPager and returns the fragment view at a position. Clip tests then watch the
 * button, the progress bar and the clipped amount, and confirm on the server through
 * clippedOfferIds.
 */
package com.dralenix.android.apps.deca.activity;

import static com.dralenix.android.apps.deca.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.StandIn;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.request.NetworkManager;
import com.dralenix.android.apps.deca.request.XmlRequest2;
import com.dralenix.android.apps.deca.state.SessionState;
import com.dralenix.android.apps.deca.xml.response.Resource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OfferPagerActivityTest {

    /**
     * Extras keys built from OfferPagerActivity's full class name plus a dot, the same form
     * MyCouponsActivity uses when it opens this screen.
     */
    private static final String PREFIX = "com.dralenix.android.apps.deca.activity.OfferPagerActivity.";
    @Rule
    public final StandIn standIn = new StandIn();

    /** Signs in and builds the offers of a list as the loading and My Coupons screens do, in the order of ids. */
    private static ArrayList<Offer2> offers(String id, String password, String type, String url, String... ids)
            throws InterruptedException {
        // The account set here is also the one the activity's clips run as, which is why clip
        // tests ask clippedOfferIds for the same id.
        CommissaryRewardsApplication.getInstance().setCredentials(id, password);
        ArrayList<Offer2> all = new ArrayList<Offer2>();
        NetworkManager.getInstance().getRequestQueue().add(new XmlRequest2<SessionState>(Request.Method.GET, type, url,
                response -> {
                    // Available Offers responses are read from getOffers; every other type is read
                    // from getSavedOffers.
                    for (Resource r : "Available Offers".equals(type) ? response.getOffers() : response.getSavedOffers()) {
                        all.add(new Offer2(r));
                    }
                }, null));
        // Blocks until the response listener has added offers; a list that comes back empty never
        // satisfies the wait.
        waitFor(() -> !all.isEmpty());
        ArrayList<Offer2> picked = new ArrayList<Offer2>();
        // The outer loop runs over the asked-for ids, so the result follows their order, not the
        // server's; an unknown id is skipped and a repeated id is added twice.
        for (String mdotId : ids) {
            for (Offer2 offer : all) {
                if (offer.getMdotId().equals(mdotId)) {
                    picked.add(offer);
                }
            }
        }
        return picked;
    }

    private static ArrayList<Offer2> available(String id, String password, String... ids) throws InterruptedException {
        return offers(id, password, "Available Offers", CommissaryRewardsApplication.getInstance().getAvailableOffersUrl(), ids);
    }

    /**
     * A null tab opens the pager as from the offer list; otherwise both the active tab and the
     * from-My-Coupons flag are set. The offers list sits in a Bundle under OFFERS, itself put in
     * the intent under the same key, and the idle lets work posted during setup run.
     */
    private static OfferPagerActivity open(ArrayList<Offer2> offers, int selected, Integer myCouponsTab) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("OFFERS", offers);
        intent.putExtra("OFFERS", bundle);
        intent.putExtra("SELECTED_OFFER", selected);
        if (myCouponsTab != null) {
            intent.putExtra(PREFIX + "ACTIVE_TAB", myCouponsTab.intValue());
            intent.putExtra(PREFIX + "FROM_MY_COUPONS", true);
        }
        OfferPagerActivity activity = Robolectric.buildActivity(OfferPagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Swipes to the page and gives its view. */
    private static View page(OfferPagerActivity activity, int position) {
        // The page is shown and the looper idled before instantiateItem is asked for it, so the
        // fragment it returns already has a view.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAtTheSelectedOfferAndSwipesBothWays() throws Exception {
        // Index 1 is the second id asked for; pages follow the ids' order, so pages 2 and 0 are
        // the third and first.
        OfferPagerActivity activity = open(available("12345678901", "secret1", "2001", "2002", "2013"), 1, null);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        View page = page(activity, 1);
        assertEquals("$0.75", text(page, R.id.offerDetailsValueTextView));
        assertEquals("Meadow Farms", text(page, R.id.offerDetailsBrandTextView));
        assertEquals("Save $0.75 on one gallon of Meadow Farms milk", text(page, R.id.offerDetailsShortDescriptionTextView));
        View third = page(activity, 2);
        assertEquals("Hillcrest", text(third, R.id.offerDetailsBrandTextView));
        assertEquals("2", text(third, R.id.offerMinPurchaseTextView));
        assertEquals("$1.00", text(page(activity, 0), R.id.offerDetailsValueTextView));
    }

    @Test
    public void expiryShowsDaysLeftInDarkRedUnderTenDaysExpiredInGrayOrTheRawDate() throws Exception {
        ArrayList<Offer2> offers = available("12345678901", "secret1", "2001", "2002", "2006");
        offers.addAll(offers("12345678901", "secret1", "Expired Coupons",
                CommissaryRewardsApplication.getInstance().getExpiredOffersUrl(), "2012"));
        // Pages 0 to 2 are the three available offers and page 3 is the one from the expired list.
        OfferPagerActivity activity = open(offers, 0, null);
        int darkRed = activity.getResources().getColor(R.color.DarkRed);
        TextView far = (TextView) page(activity, 0).findViewById(R.id.offerExpiryDate);
        assertTrue(far.getText().toString().matches("\\d+ days"));
        assertNotEquals(darkRed, far.getCurrentTextColor());
        TextView near = (TextView) page(activity, 1).findViewById(R.id.offerExpiryDate);
        assertTrue(near.getText().toString().matches("[4-5] days"));
        assertEquals(darkRed, near.getCurrentTextColor());
        View raw = page(activity, 2);
        assertEquals("While supplies last", text(raw, R.id.offerExpiryDate));
        // When the expiry is not a date the text is shown as it came and the label stays the plain
        // expiration date label.
        assertEquals(activity.getString(R.string.expiration_date), text(raw, R.id.offerExpiryDateLabel));
        TextView expired = (TextView) page(activity, 3).findViewById(R.id.offerExpiryDate);
        assertEquals(activity.getString(R.string.expired), expired.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.Gray), expired.getCurrentTextColor());
    }

    @Test
    public void clipMarksTheButtonShowsTheNewAmountAndBackReturnsTheClippedOffer() throws Exception {
        OfferPagerActivity activity = open(available("98765432109", "secret2", "2001", "2003"), 1, null);
        Button clip = (Button) page(activity, 1).findViewById(R.id.clipButton);
        View progress = activity.findViewById(R.id.couponsProgressBar);
        clip.performClick();
        // The progress bar shows as soon as the click sends the clip, before any answer.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Waiting on the amount covers the whole clip, since $1.50 only appears once the clip has
        // gone through and the amount has been refreshed.
        waitFor(() -> "$1.50".equals(text(activity.findViewById(R.id.clippedAmountLayout), R.id.clippedAmountTextView)));
        assertEquals(activity.getString(R.string.clipped), clip.getText().toString());
        assertFalse(clip.isEnabled());
        assertEquals(View.GONE, progress.getVisibility());
        // The server holds only 2003, so clipping one page leaves the other offer unclipped.
        assertEquals(Arrays.asList("2003"), standIn.server().clippedOfferIds("98765432109"));

        activity.onBackPressed();
        assertEquals(1337, shadowOf(activity).getResultCode());
        ArrayList<Offer2> clipped = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("CLIPPED_OFFERS");
        assertEquals("2003", clipped.get(0).getMdotId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedAmountRefreshStillEndsTheClipAndBackReturnsTheClippedOffer() throws Exception {
        OfferPagerActivity activity = open(available("98765432109", "secret2", "2003"), 0, null);
        String refresh = CommissaryRewardsApplication.getInstance().getSelectedOffersUrl();
        // The refresh is queued as the clip ends; it then fails as a lost connection does.
        NetworkManager.getInstance().getRequestQueue().addRequestFinishedListener(clip -> {
            // The listener runs each time any request finishes; it searches what is still queued
            // for the refresh URL, fails it with NoConnectionError and cancels it so the server's
            // own response is not delivered.
            for (Request<?> request : StandIn.queued()) {
                if (request.getUrl().equals(refresh)) {
                    request.deliverError(new NoConnectionError());
                    request.cancel();
                }
            }
        });
        Button clip = (Button) page(activity, 0).findViewById(R.id.clipButton);
        clip.performClick();
        // The wait is on the button text, not the amount, since the amount is never refreshed
        // here.
        waitFor(() -> activity.getString(R.string.clipped).equals(clip.getText().toString()));
        // The clip must still end with the progress bar hidden even though the refresh failed.
        assertEquals(View.GONE, activity.findViewById(R.id.couponsProgressBar).getVisibility());

        activity.onBackPressed();
        ArrayList<Offer2> clipped = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("CLIPPED_OFFERS");
        assertEquals("2003", clipped.get(0).getMdotId());
    }

    @Test
    public void refusedClipShowsTheFailureDialogAndEnablesTheButtonAgain() throws Exception {
        OfferPagerActivity activity = open(available("98765432109", "secret2", "2005"), 0, null);
        Button clip = (Button) page(activity, 0).findViewById(R.id.clipButton);
        clip.performClick();
        // The button is disabled as soon as the clip is sent and enabled again when the refusal
        // arrives.
        assertFalse(clip.isEnabled());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.request_failed), shadowOf(dialog).getTitle().toString());
        assertTrue(clip.isEnabled());
        assertEquals(activity.getString(R.string.clip), clip.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.couponsProgressBar).getVisibility());
        assertTrue(standIn.server().clippedOfferIds("98765432109").isEmpty());
    }

    @Test
    public void timedOutClipShowsTheTimeoutDialog() throws Exception {
        OfferPagerActivity activity = open(available("98765432109", "secret2", "2004"), 0, null);
        page(activity, 0).findViewById(R.id.clipButton).performClick();
        // The clip request is still queued when the click returns, so timeOut can fail it before
        // the server answers; the dialog and the hidden progress bar are checked right after.
        StandIn.timeOut("offers.xml");
        assertEquals(activity.getString(R.string.request_timed_out),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.couponsProgressBar).getVisibility());
    }

    @Test
    public void upWhileAClipRunsReturnsThePendingCount() throws Exception {
        OfferPagerActivity activity = open(available("98765432109", "secret2", "2004"), 0, null);
        page(activity, 0).findViewById(R.id.clipButton).performClick();
        // Up while the clip is in flight returns at once with one pending request and no clipped
        // list, because no clip has finished yet.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(1337, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("PENDING_REQUEST_COUNT", 0));
        assertNull(result.getParcelableArrayListExtra("CLIPPED_OFFERS"));
        assertTrue(activity.isFinishing());
        // The clip and the amount refresh still end, on the stand-in as well.
        waitFor(() -> activity.findViewById(R.id.couponsProgressBar).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("2004"), standIn.server().clippedOfferIds("98765432109"));
    }

    @Test
    public void shareOpensAChooserWithTheTextWithAndWithoutTheImage() throws Exception {
        ArrayList<Offer2> offers = available("12345678901", "secret1", "2001", "2003");
        // Only the second offer's image URL is changed; the first keeps the one from the server.
        offers.get(1).setImageUrl("http://localhost:8088/cdn/deca/missing.png");
        OfferPagerActivity activity = open(offers, 0, null);
        String visit = activity.getString(R.string.visit_for_more_information, activity.getString(R.string.production_url));
        for (int i = 0; i < 2; i++) {
            // page selects the offer the share menu acts on, so each pass shares a different
            // offer.
            page(activity, i);
            shadowOf(activity).clickMenuItem(R.id.menu_item_share);
            // The chooser starts only after the image attempt ends, so the loop waits for it
            // instead of checking right after the menu click.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The text is the short description, a blank line, then the visit line built with the
            // production URL.
            assertEquals(offers.get(i).getShortDescription() + "\n\n" + visit, send.getStringExtra(Intent.EXTRA_TEXT));
            // The first image is stored and attached; the second is not found.
            assertEquals(i == 0, send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        }
    }

    @Test
    public void fromMyCouponsPagesHaveNoClipButtonAndUpReopensMyCouponsOnItsTab() throws Exception {
        // Clipped Coupons is not Available Offers, so offers reads these from the saved offers of
        // the response.
        ArrayList<Offer2> coupons = offers("12345678901", "secret1", "Clipped Coupons",
                CommissaryRewardsApplication.getInstance().getSelectedOffersUrl(), "2007", "2008");
        OfferPagerActivity activity = open(coupons, 1, 2);
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.clipButton).getVisibility());
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.clipButton).getVisibility());
        // Up from a My Coupons origin starts MyCouponsActivity with SELECTED_TAB set from
        // ACTIVE_TAB, here 2, and finishes this screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCouponsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("MyCouponsActivity.SELECTED_TAB", -1));
        assertTrue(activity.isFinishing());
    }
}
