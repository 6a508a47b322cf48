/*
 * Keeps app-wide state behind a singleton set in onCreate: endpoint URLs built from string
 * resources, the user's id and credentials in default shared preferences, and cached offer data
 * stored as serialized objects in private files. onCreate stores the instance and context, then
 * initConfig reads the production flag before initUrls, so the environment-dependent URLs pick the
 * right base. A day stamp in preferences records when the cache was made; isDayStale compares it
 * with today, and clearCache deletes every cache file and the stamp. Saving null deletes a cache
 * file, and a missing or unreadable file loads as null.
 */
package com.dralenix.android.apps.deca.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.model.coupon.Price;
import com.dralenix.android.apps.deca.featured.FeaturedOffer;
import com.dralenix.android.apps.deca.request.image.ImageLoaderProvider;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;

@SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions", "deprecation"})
public class CommissaryRewardsApplication extends Application {

    // Static and read by initUrls, so initConfig must set it before initUrls runs.
    private static boolean production;
    // Static context used by the static preference helpers; it is null until onCreate.
    private static Context appContext;
    // Image cache settings
    private static int cacheSize = 10 * 1024 * 1024; // 10 MiB
    private static Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.PNG;
    private static int imageQuality = 100; // PNG is lossless so quality is ignored but must be provided
    // Set in onCreate, so getInstance returns null before that.
    private static CommissaryRewardsApplication instance = null;
    private String allOffersUrl;
    private String customerServicePhone ;
    private String accountSettingsUrl;
    private String passwordResetUrl;
    private String loyaltyRemindUrl;
    private String registrationUrl;
    private String customerUrl;
    private String promotionalOffersUrl;
    private String passwordResetHeaderUrl;
    private String clipCouponUrl;
    // Cached copy of the LoyaltyID preference, loaded lazily by getLoyaltyId.
    private String loyaltyId;
    private String password;
    private String selectedOffersUrl;
    private String availableOffersUrl;
    private String redeemedOffersUrl;
    private String expiredOffersUrl;
    private String storesUrl;
    private String currentOffersUrl;
    private String logoutUrl;
    private String featuredOffersUrl;

    // Builds each URL by filling a resource format string with base and path parts, which requires
    // appContext and production to be set first. clipCouponUrl embeds the loyalty id as it is at
    // build time, so setLoyaltyId rebuilds it. currentOffersUrl is the same string as
    // selectedOffersUrl.
    private void initUrls() {
        Resources rez = appContext.getResources();
        customerUrl = rez.getString(R.string.api_url) + "/deca/customer.xml";
        clipCouponUrl = String.format(rez.getString(R.string.clip_coupon_url), rez.getString(R.string.api_url), rez.getString(R.string.deca_customer),
                rez.getString(R.string.deca_loyalty_id_type), "/" + this.getLoyaltyId(), rez.getString(R.string.offers_xml));
        selectedOffersUrl = String.format(rez.getString(R.string.coupons_url), rez.getString(R.string.api_url), rez.getString(R.string.deca_offers), rez.getString(R.string.selected_xml));
        currentOffersUrl = selectedOffersUrl;
        availableOffersUrl = String.format(rez.getString(R.string.coupons_url), rez.getString(R.string.api_url), rez.getString(R.string.deca_offers), rez.getString(R.string.available_xml));
        redeemedOffersUrl = String.format(rez.getString(R.string.coupons_url), rez.getString(R.string.api_url), rez.getString(R.string.deca_offers), rez.getString(R.string.redeemed_xml));
        expiredOffersUrl = String.format(rez.getString(R.string.coupons_url), rez.getString(R.string.api_url), rez.getString(R.string.deca_offers), rez.getString(R.string.expired_xml));
        storesUrl = String.format(rez.getString(R.string.stores_url), rez.getString(R.string.cloudfront_url), rez.getString(R.string.deca_conf), rez.getString(R.string.stores_xml));
        // Environment-dependent URLs pick production_url or qa_url from the flag.
        // passwordResetHeaderUrl picks test_url instead of qa_url, and accountSettingsUrl and
        // allOffersUrl use production_url regardless of the flag.
        passwordResetUrl = String.format(rez.getString(R.string.password_reset_url), rez.getString(
                production ? R.string.production_url : R.string.qa_url),
                rez.getString(R.string.for_pwd_reset));

        loyaltyRemindUrl = String.format(rez.getString(R.string.loyalty_remind_url), rez.getString(
                production ? R.string.production_url : R.string.qa_url),
                rez.getString(R.string.for_id_remind));

        promotionalOffersUrl = String.format(rez.getString(R.string.offer_sort_url), rez.getString(R.string.cloudfront_url), rez.getString(R.string.deca_conf), rez.getString(R.string.promotional_offers_xml));
        featuredOffersUrl = String.format(rez.getString(R.string.offer_sort_url), rez.getString(R.string.cloudfront_url), rez.getString(R.string.deca_conf), rez.getString(R.string.featured_offers_xml));
        registrationUrl = String.format(rez.getString(R.string.account_registration_url), rez.getString(
                production ? R.string.production_url : R.string.qa_url),
                rez.getString(R.string.account_register));

        logoutUrl = String.format(rez.getString(R.string.account_registration_url), rez.getString(
                production ? R.string.production_url : R.string.qa_url),
                rez.getString(R.string.account_logout));

        passwordResetHeaderUrl = String.format(rez.getString(R.string.pwd_reset_header_url), rez.getString(production ? R.string.production_url : R.string.test_url),
                rez.getString(R.string.account_decapwrreset));

        accountSettingsUrl = String.format(rez.getString(R.string.account_settings_url), rez.getString(R.string.production_url),
                rez.getString(R.string.account_settings));

        allOffersUrl = String.format(rez.getString(R.string.all_offers_url), rez.getString(R.string.production_url), rez.getString(R.string.offers_all));
    }

    private void initImageCache() {
        ImageLoaderProvider.getInstance().init(this, getPackageCodePath(), cacheSize, imageFormat, imageQuality);
    }

    private void initConfig() {
        Resources rez = getResources();
        customerServicePhone = rez.getString(R.string.customer_service_phone);
        // parseBoolean gives false for any text other than "true" in any case, so a missing or odd
        // value selects the non-production bases.
        production =  Boolean.parseBoolean(rez.getString(R.string.production_enable));

        // Set up all the URLs
        initUrls();
        // Set up image caching
        initImageCache();
    }

    public static CommissaryRewardsApplication getInstance() {
        return instance;
    }

    // A null object deletes the file instead of writing it, which is how clearCache empties the
    // cache. The object must be Serializable, and IO errors are only logged, so callers are not
    // told of a failed save.
    private void writeFile(Object obj, String filename) {

        try {
            if (obj == null) {
                deleteFile(filename);
            } else {
                FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(obj);
                objectOutputStream.close();
            }
        } catch (IOException e) {
            Log.e("ERROR", e.getMessage(), e);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void setClippedCouponsValue(String val) {

        putPreference("ClippedCouponsValue", val);
    }

    @SuppressLint("CommitPrefEdits")
    private static void putPreference(String key, String value) {
        // A null value removes the key, so getPreference then returns its empty default; commit
        // writes synchronously on the calling thread.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();

        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }

        editor.commit();
    }

    private static String getPreference(String key) {
        // Returns an empty string, never null, for a missing key.
        return PreferenceManager.getDefaultSharedPreferences(getAppContext()).getString(key, "");
    }

    @SuppressWarnings("UnusedAssignment")
    private Object readFile(String filename) {

        FileInputStream fileInputStream = null;
        Object obj = null;

        try {
            fileInputStream = openFileInput(filename);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            obj = objectInputStream.readObject();
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage(), e);
        } finally {

            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.e("ERROR", e.getMessage(), e);
                }
            }
        }

        return obj;
    }

    @SuppressWarnings(value="unchecked")
    public ArrayList<String> getCategories() {
        // Unchecked cast; the file must hold what saveCategories wrote.
        return ((ArrayList<String>) readFile("Categories.dat"));
    }

    @SuppressWarnings(value="unchecked")
    public HashMap<String, Integer> getCategoryOffers() {
        return ((HashMap<String, Integer>) readFile("CategoryOffers.dat"));
    }

    public boolean isProduction() {
        return production;
    }

    public void saveDayOfYear() {
        // The stamp is the year padded to four digits followed by the day of year padded to three,
        // taken in a fixed GMT-04:00 zone. For example, day 5 gives the suffix 005, so a
        // four-digit year makes a seven-character stamp that isDayStale splits at index 4.
        TimeZone timeZone = TimeZone.getTimeZone("GMT-04:00");
        Calendar calendar = new GregorianCalendar(timeZone);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        putPreference("Day of year", String.format("%04d%03d", calendar.get(Calendar.YEAR), day));
    }

    public boolean isDayStale() {

        // With no stamp the day counts as stale, and today's stamp is written, so a second call on
        // the same day returns false.
        boolean isStale = true;
        String dayOfYear = getPreference("Day of year");
        TimeZone timeZone = TimeZone.getTimeZone("GMT-04:00");

        if ((null == dayOfYear) || "".equals(dayOfYear)) {
            saveDayOfYear();
        } else {

            Calendar calendar = new GregorianCalendar(timeZone);

            int year, day;
            year = calendar.get(Calendar.YEAR);
            day = calendar.get(Calendar.DAY_OF_YEAR);

            String yearPart = dayOfYear.substring(0, 4);
            String dayPart = dayOfYear.substring(4);

            int savedYear = Integer.parseInt(yearPart);
            int savedDay = Integer.parseInt(dayPart);

            // Example: a saved day of 100 with today at 101 is stale; the same year and day is
            // not.
            isStale = year > savedYear || day > savedDay;
        }

        return isStale;
    }

    /**
     * True once a day: the loading screen then signs in again instead of starting from its cache.
     */
    public boolean needsAuthorization() {
        // Through isDayStale, this also writes today's stamp when none is saved.
        return isDayStale();
    }

    /**
     * Keeps the day and the loyalty id of this sign-in. The id stays through clearUser, so the
     * login screen can offer it again.
     */
    public void saveSuccessfulLogin() {
        saveDayOfYear();
        putPreference("LastLoyaltyID", getLoyaltyId());
    }

    public String getLastLoyaltyId() {
        return getPreference("LastLoyaltyID");
    }

    public String getReferer() {
        return getResources().getString(R.string.production_url);
    }

    public void setAppContext(Context appContext) {
        CommissaryRewardsApplication.appContext = appContext;
    }

    // Saves the price's formatted value as the clipped total, then marks every cached available
    // offer whose id is among the price's clipped ids and writes the list back. The ids go into a
    // set so each lookup costs the same however many there are.
    public void removeOffers(Price price) {

        setClippedCouponsValue(price.formatValue());

        // Get the current available offers
        ArrayList<Offer2> availableOffers = loadAvailableOffers();
        HashSet<String> clippedOffers = new HashSet<>();
        // Add the argument's clipped offers to the set
        clippedOffers.addAll(price.getClippedOfferIds());

        // Check if nothing is loaded and if so, don't attempt to do the work
        if (availableOffers != null) {
            // Check each offer, and if the ID is in the set of clipped IDs mark
            // it as clipped so it can be used to filter the offers
            for (Offer2 offer : availableOffers) {

                if (clippedOffers.contains(offer.getMdotId())) {
                    offer.markClipped();
                }
            }

            // Save the altered list of available offers
            saveAvailableOffers(availableOffers);
        }
    }

    public void removeOffer(Offer2 offer) {

        // Holds the instance lock across load, mark and save, so two calls through here cannot
        // overwrite each other's change.
        synchronized (this) {
            // Get the current available offers
            ArrayList<Offer2> availableOffers = loadAvailableOffers();

            // Check if nothing is loaded and if so, don't attempt to do the work
            if (availableOffers == null) {
                return;
            }

            // Check each offer, and if the ID is the one we want, mark it so it
            // will be filtered out.
            for (Offer2 o : availableOffers) {

                if (o.getMdotId().equals(offer.getMdotId())) {
                    o.markClipped();
                    // Stops at the first matching id, so any later duplicate is left unmarked.
                    break;
                }
            }

            // Save the altered list of available offers
            saveAvailableOffers(availableOffers);
        }
    }

    // Updates the field and the LoyaltyID preference, then rebuilds clipCouponUrl, because that
    // URL embeds the id.
    public void setLoyaltyId(String loyaltyId) {
        this.loyaltyId = loyaltyId;
        putPreference("LoyaltyID", loyaltyId);

        Resources rez = appContext.getResources();
        clipCouponUrl = String.format(rez.getString(R.string.clip_coupon_url),
                rez.getString(R.string.api_url),
                rez.getString(R.string.deca_customer),
                rez.getString(R.string.deca_loyalty_id_type),
                "/" + this.getLoyaltyId(),
                rez.getString(R.string.offers_xml));
    }

    public void setCredentials(String customer, String password) {

        setLoyaltyId(customer);
        this.password = password;

        String userCredentials = customer + ":" + password;
        // Stores a value for an HTTP Basic Authorization header: "Basic " followed by the Base64
        // of customer:password with no line breaks; getBytes uses the platform default charset.
        putPreference("UserCredentials", "Basic " + new String(Base64.encode(userCredentials.getBytes(), Base64.NO_WRAP)));

        // A new user invalidates every cached offer file and the day stamp.
        clearCache();
    }

    public void saveAvailableOffers(ArrayList<Offer2> availableOffers) {
        writeFile(availableOffers, "AvailableOffers.dat");
    }

    public void saveCategoryOffers(HashMap<String, Integer> categoryOffers) {
        writeFile(categoryOffers, "CategoryOffers.dat");
    }

    public void saveOfferSort(ArrayList<String> offerSort) {
        writeFile(offerSort, "OfferSort.dat");
    }

    public String getLoyaltyId() {

        if (loyaltyId == null) {
            // A missing preference gives the empty string, which is kept in the field, so later
            // calls skip the preference read.
            loyaltyId = getPreference("LoyaltyID");
        }

        return loyaltyId;
    }

    public void savePromotions(ArrayList<FeaturedOffer> promotions) {
        writeFile(promotions, "Promotions.dat");
    }

    public void clearUser() {

        putPreference("UserCredentials", null);
        putPreference("LoyaltyID", null);
        putPreference("Email", null);
        // The clipped total is reset to a display value rather than removed.
        setClippedCouponsValue("$0.00");
        loyaltyId = null;
        password = null;

        clearCache();
    }

    public void saveCategories(ArrayList<String> categories) {
        writeFile(categories, "Categories.dat");
    }

    // Each null save deletes its file, and removing the day stamp makes the next isDayStale report
    // stale and write a new stamp.
    public void clearCache() {

        saveAvailableOffers(null);
        saveCategories(null);
        saveCategoryOffers(null);
        saveOfferSort(null);
        savePromotions(null);
        putPreference("Day of year", null);
    }

    public String getCredentials() {
        return getPreference("UserCredentials");
    }

    public String getClippedCouponsValue() {
        return getPreference("ClippedCouponsValue");
    }

    public String getClipCouponUrl() {
        return clipCouponUrl;
    }

    public String getCurrentOffersUrl() {
        return currentOffersUrl;
    }

    public String getStoresUrl() {
        return storesUrl;
    }

    public String getSelectedOffersUrl() {
        return selectedOffersUrl;
    }

    public String getAvailableOffersUrl() {
        return availableOffersUrl;
    }

    public String getRedeemedOffersUrl() {
        return redeemedOffersUrl;
    }

    public String getExpiredOffersUrl() {
        return expiredOffersUrl;
    }

    public String getPasswordResetUrl() {
        return passwordResetUrl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before initConfig so getInstance works during setup, and appContext
        // must be set before initUrls reads resources through it.
        instance = this;
        this.setAppContext(this.getApplicationContext());
        initConfig();
    }

    public String getLoyaltyRemindUrl() {
        return loyaltyRemindUrl;
    }

    public String getFeaturedOffersUrl() {
        return featuredOffersUrl;
    }

    public String getPromotionalOffersUrl() {
        return promotionalOffersUrl;
    }

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public String getPasswordResetHeaderUrl() {
        return passwordResetHeaderUrl;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    @SuppressWarnings(value="unchecked")
    public ArrayList<Offer2> loadAvailableOffers() {
        return ((ArrayList<Offer2>) readFile("AvailableOffers.dat"));
    }

    @SuppressWarnings(value="unchecked")
    public ArrayList<String> loadOfferSort() {
        return ((ArrayList<String>) readFile("OfferSort.dat"));
    }

    @SuppressWarnings(value="unchecked")
    public ArrayList<FeaturedOffer> loadPromotions() {
        return ((ArrayList<FeaturedOffer>) readFile( "Promotions.dat"));
    }
}
