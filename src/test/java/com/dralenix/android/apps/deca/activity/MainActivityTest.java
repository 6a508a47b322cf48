/*
 * Tests the signed-in offers screen. signIn stores credentials, runs LoadingActivity, builds
 * MainActivity from the intent it started, then waits for the screen's own clipped-amount fetch so
 * each test begins from a known $4.00. The helpers turn the adapter into strings that are easy to
 * compare: ids gives the list order with banners as F, sortedIds ignores order, and dropDownTitle
 * and categoryRow read the action-bar category adapter. The tests cover ordering, category
 * filtering, search, clipping (success, refusal, timeout, cleared cache), banners, the promotion
 * page timer, the offer-pager result and the menu. Filtering and clip results arrive
 * asynchronously, so the tests wait on row counts or the amount text.
 */
package com.dralenix.android.apps.deca.activity;

import static com.dralenix.android.apps.deca.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.StandIn;
import com.dralenix.android.apps.deca.adapter.ClippableOfferAdapter;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.model.coupon.Price;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The offers screen signed in, started by LoadingActivity against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String ID = "12345678901";
    @Rule
    public final StandIn standIn = new StandIn();
    private MainActivity main;
    private ClippableOfferAdapter adapter;

    @Before
    public void signIn() throws Exception {
        CommissaryRewardsApplication.getInstance().setCredentials(ID, "secret1");
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        adapter = (ClippableOfferAdapter) ((ListView) main.findViewById(R.id.offerListView)).getAdapter();
        // the screen's own fetch of the clipped amount marks the offers already clipped
        waitFor(() -> main.findViewById(R.id.clipProgressBar).getVisibility() == View.GONE);
        // $4.00 is the baseline that the clip tests raise or leave alone.
        assertEquals("$4.00", amount());
    }

    private String amount() {
        return ((TextView) main.findViewById(R.id.clippedAmountTextView)).getText().toString();
    }

    /**
     * A linear scan of the adapter. A missing id throws AssertionError with the id, rather than
     * returning an index that would fail later.
     */
    private int position(String mdotId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (mdotId.equals(adapter.getOffers().get(i).getMdotId())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + mdotId);
    }

    private View row(int position) {
        return adapter.getView(position, null, (ListView) main.findViewById(R.id.offerListView));
    }

    private Button clipButton(String mdotId) {
        return (Button) row(position(mdotId)).findViewById(R.id.offerClipButton);
    }

    private String ids() {
        StringBuilder ids = new StringBuilder();
        for (Offer2 offer : adapter.getOffers()) {
            // Banners print as F whatever their id, so the string shows where their slots are.
            ids.append(offer.isPromotion() ? "F" : offer.getMdotId()).append(' ');
        }
        // Removes the trailing space left by the last append.
        return ids.toString().trim();
    }

    private String sortedIds() {
        String[] ids = ids().split(" ");
        // A lexicographic sort is enough for these equal-length four-digit ids and gives the form
        // "[2003, 2004]".
        java.util.Arrays.sort(ids);
        return java.util.Arrays.toString(ids);
    }

    private String dropDownTitle(int position) {
        // With a null convertView and parent a fresh view is inflated. Joining title and subtitle
        // with "|" lets one assertion cover both.
        View view = main.getCategoryAdapter().getDropDownView(position, null, null);
        return ((TextView) view.findViewById(R.id.txtTitle)).getText() + "|"
                + ((TextView) view.findViewById(R.id.txtSubTitle)).getText();
    }

    private int categoryRow(String name) {
        for (int i = 0; i < main.getCategoryAdapter().getCount(); i++) {
            if (main.getCategoryAdapter().getCategories().get(i).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no category " + name);
    }

    @Test
    public void listsBannersSortedOffersAndTheRestWithClippedOnesMarked() {
        // Two banners, then 2004 and 2001 in the order loading gave them, then the rest. 2007 was
        // already clipped, so its button reads clipped and is disabled, while 2001 still shows its
        // $1.00 value.
        assertEquals("F F 2004 2001 2002 2013 2003 2005 2006 2007 2008", ids());
        assertEquals(main.getString(R.string.clipped), clipButton("2007").getText().toString());
        assertFalse(clipButton("2007").isEnabled());
        assertEquals("$1.00", clipButton("2001").getText().toString());
        assertTrue(clipButton("2001").isEnabled());
    }

    @Test
    public void categoryNavigationCountsAndFilters() throws Exception {
        // "All (9)" is the 11 rows less the two banners. Position 1 is the "Categories" header,
        // and Dairy's subtitle matches its offer count of 3.
        assertTrue(dropDownTitle(0).startsWith("All (9)|"));
        assertTrue(dropDownTitle(1).startsWith("Categories|"));
        assertEquals("Dairy|3 offers", dropDownTitle(categoryRow("Dairy")));

        // Offers with no clip date tie, and ties keep their order.
        adapter.getOffers().get(position("2002")).setClipStartDate(null);
        // With both clip dates null the two offers tie, and the filtered list must still show 2002
        // before 2013.
        adapter.getOffers().get(position("2013")).setClipStartDate(null);
        // Selecting a category filters asynchronously, so the test waits for three rows. The
        // banners are not among them.
        main.getActionBar().setSelectedNavigationItem(categoryRow("Dairy"));
        waitFor(() -> adapter.getCount() == 3);
        assertEquals("2001 2002 2013", ids());

        // Going back to All restores all 11 rows, banners included, in the original order.
        main.getActionBar().setSelectedNavigationItem(0);
        waitFor(() -> adapter.getCount() == 11);
        assertEquals("F F 2004 2001 2002 2013 2003 2005 2006 2007 2008", ids());
    }

    @Test
    public void searchKeepsOffersWithEitherWord() throws Exception {
        ((EditText) main.findViewById(R.id.searchEditText)).setText("soap  lotion");
        // The two spaces between the words must not create an empty term. An offer is kept if it
        // matches either word, and no banner matches.
        waitFor(() -> adapter.getCount() == 2);
        assertEquals("[2003, 2004]", sortedIds());
    }

    @Test
    public void clipFromListMarksItAndRefreshesTheAmount() throws Exception {
        Button button = clipButton("2001");
        button.performClick();
        // Clipping 2001, worth $1.00, raises the amount from $4.00 to $5.00. The server then lists
        // 2001 as clipped and the progress bar is hidden.
        waitFor(() -> "$5.00".equals(amount()));
        assertEquals(main.getString(R.string.clipped), button.getText().toString());
        assertTrue(standIn.server().clippedOfferIds(ID).contains("2001"));
        assertEquals(View.GONE, main.findViewById(R.id.clipProgressBar).getVisibility());
        // The cached offers are updated too: the first cached offer ends up marked clipped.
        waitFor(() -> CommissaryRewardsApplication.getInstance().loadAvailableOffers().get(0).isClipped());
    }

    @Test
    public void clipWithTheOffersCacheClearedStillEnds() throws Exception {
        // With the offers cache cleared, the clip must still complete and hide the progress bar.
        CommissaryRewardsApplication.getInstance().saveAvailableOffers(null);
        clipButton("2001").performClick();
        waitFor(() -> "$5.00".equals(amount()));
        assertEquals(View.GONE, main.findViewById(R.id.clipProgressBar).getVisibility());
    }

    @Test
    public void refusedClipLeavesOfferUnclipped() throws Exception {
        // The server refuses 2005, so its button keeps $0.50 and stays enabled, the server does
        // not list it, and the amount stays $4.00.
        Button button = clipButton("2005");
        button.performClick();
        waitFor(() -> main.findViewById(R.id.clipProgressBar).getVisibility() == View.GONE);
        assertEquals("$0.50", button.getText().toString());
        assertTrue(button.isEnabled());
        assertFalse(standIn.server().clippedOfferIds(ID).contains("2005"));
        assertEquals("$4.00", amount());
    }

    @Test
    public void timedOutClipShowsItsDialogAndEnablesTheButtonAgain() {
        Button button = clipButton("2001");
        button.performClick();
        // The button is disabled while the clip request is pending.
        assertFalse(button.isEnabled());
        // Once StandIn.timeOut is called for offers.xml, the screen shows request_timed_out and
        // enables the button again.
        StandIn.timeOut("offers.xml");
        assertEquals(main.getString(R.string.request_timed_out),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void linkBannerOpensPromotionAndCategoryBannerSelectsCategory() throws Exception {
        // Row 0 is a link banner: it opens PromotionActivity with its URL.
        row(0).performClick();
        Intent promotion = shadowOf(main).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals("http://localhost:8088/site/offers", promotion.getStringExtra("URL"));

        // Row 1 is a category banner: it selects Household in the navigation, which filters the
        // list to 2005 and 2007.
        row(1).performClick();
        assertEquals(categoryRow("Household"), main.getActionBar().getSelectedNavigationIndex());
        waitFor(() -> adapter.getCount() == 2);
        assertEquals("[2005, 2007]", sortedIds());
    }

    @Test
    public void promotionTimesOutOnlyForThePageStillLoading() {
        row(0).performClick();
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = (WebView) promotion.findViewById(R.id.htmlWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // First page starts at t=0 and finishes at t=10. The second page starts at t=10.
        client.onPageStarted(web, "http://localhost:8088/site/offers", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        client.onPageFinished(web, "http://localhost:8088/site/offers");
        client.onPageStarted(web, "http://localhost:8088/site/offers?page=2", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // At t=20 there is no dialog. A timer left running from the first page would have fired by
        // t=15, so finishing a page cancels its timer, and the second page's timer has not yet
        // fired after 10 seconds.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // By t=25 the second page has been loading for 15 seconds and the timeout dialog is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(main.getString(R.string.request_timed_out),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void offerPagerOpensWithoutBannersAndItsResultMarksClippedOffers() throws Exception {
        row(position("2001")).performClick();
        Intent pager = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferPagerActivity.class.getName(), pager.getComponent().getClassName());
        ArrayList<Offer2> offers = pager.getBundleExtra("OFFERS").getParcelableArrayList("OFFERS");
        // The pager receives the 9 offers without the banners. SELECTED_OFFER indexes that list,
        // not the adapter.
        assertEquals(9, offers.size());
        assertEquals("2001", offers.get(pager.getIntExtra("SELECTED_OFFER", -1)).getMdotId());

        // With the application's stored Price cleared, onResume shows $0.00, so the amount on
        // screen comes from that stored value.
        CommissaryRewardsApplication.getInstance().removeOffers(new Price());
        main.onResume();
        assertEquals("$0.00", amount());
        ArrayList<Offer2> clipped = new ArrayList<Offer2>();
        clipped.add(offers.get(pager.getIntExtra("SELECTED_OFFER", -1)));
        // A result holding the pager's clipped 2001 in CLIPPED_OFFERS marks its row clipped
        // straight away, and the amount returns to $4.00 asynchronously.
        shadowOf(main).receiveResult(pager, 1337, new Intent().putParcelableArrayListExtra("CLIPPED_OFFERS", clipped));
        assertEquals(main.getString(R.string.clipped), clipButton("2001").getText().toString());
        waitFor(() -> "$4.00".equals(amount()));
    }

    @Test
    public void menuOpensScreensAndLogOutClearsTheUser() {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // A signed-in user gets four menu items, against a guest's two. Each click's intent is
        // consumed before the next click.
        assertEquals(4, menu.size());
        assertEquals(main.getString(R.string.main_log_out), menu.findItem(R.id.menu_log_out).getTitle());
        shadowOf(main).clickMenuItem(R.id.menu_my_coupons);
        assertEquals(MyCouponsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_stores);
        assertEquals(StoresActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_my_account);
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Log out opens the landing screen, finishes this one and empties the stored credentials.
        shadowOf(main).clickMenuItem(R.id.menu_log_out);
        assertEquals(LandingPageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", CommissaryRewardsApplication.getInstance().getCredentials());
    }
}
