/*
 * Builds Volley HTTP requests whose XML response bodies are turned into the app's model objects,
 * with one parsing routine for each kind of request. The request-type string given at construction
 * picks, in parseNetworkResponse, which routine decodes the body. Most routines walk the document
 * with an XmlPullParser, keep the text of known leaf tags in local strings, build a model object
 * when a closing record tag is reached, and then reset those strings for the next record. Two
 * routines instead hand the whole body to a Simple XML Persister, using the response class given
 * at construction. The result is cast to T and passed to the listener in deliverResponse; any
 * exception becomes a Volley error instead.
 */
package com.dralenix.android.apps.deca.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.customer.CustomerXml;
import com.dralenix.android.apps.deca.model.coupon.Price;
import com.dralenix.android.apps.deca.state.Note;
import com.dralenix.android.apps.deca.state.SessionState;
import com.dralenix.android.apps.deca.xml.response.Customer;
import com.dralenix.android.apps.deca.xml.response.CustomerAlternateID;
import com.dralenix.android.apps.deca.xml.response.CustomerCity;
import com.dralenix.android.apps.deca.xml.response.CustomerCountry;
import com.dralenix.android.apps.deca.xml.response.CustomerCreationSource;
import com.dralenix.android.apps.deca.xml.response.CustomerEmail;
import com.dralenix.android.apps.deca.xml.response.CustomerJoinDate;
import com.dralenix.android.apps.deca.xml.response.CustomerLogin;
import com.dralenix.android.apps.deca.xml.response.CustomerMDotID;
import com.dralenix.android.apps.deca.xml.response.CustomerName;
import com.dralenix.android.apps.deca.xml.response.CustomerPhone1;
import com.dralenix.android.apps.deca.xml.response.CustomerPhone2;
import com.dralenix.android.apps.deca.xml.response.CustomerPin;
import com.dralenix.android.apps.deca.xml.response.CustomerPostalCode;
import com.dralenix.android.apps.deca.xml.response.CustomerRetailer;
import com.dralenix.android.apps.deca.xml.response.CustomerState;
import com.dralenix.android.apps.deca.xml.response.CustomerStreet1;
import com.dralenix.android.apps.deca.xml.response.CustomerStreet2;
import com.dralenix.android.apps.deca.xml.response.CustomerTargetID;
import com.dralenix.android.apps.deca.xml.response.CustomerTargetIDType;
import com.dralenix.android.apps.deca.xml.response.OfferBrand;
import com.dralenix.android.apps.deca.xml.response.OfferBuyQuantity;
import com.dralenix.android.apps.deca.xml.response.OfferCategory;
import com.dralenix.android.apps.deca.xml.response.OfferClipEndDate;
import com.dralenix.android.apps.deca.xml.response.OfferClipStartDate;
import com.dralenix.android.apps.deca.xml.response.OfferClipStatus;
import com.dralenix.android.apps.deca.xml.response.OfferDateSelected;
import com.dralenix.android.apps.deca.xml.response.OfferDescription;
import com.dralenix.android.apps.deca.xml.response.OfferExpirationDate;
import com.dralenix.android.apps.deca.xml.response.OfferImageURL;
import com.dralenix.android.apps.deca.xml.response.OfferMDotID;
import com.dralenix.android.apps.deca.xml.response.OfferRedeemedDate;
import com.dralenix.android.apps.deca.xml.response.OfferShortDescription;
import com.dralenix.android.apps.deca.xml.response.OfferSortValue;
import com.dralenix.android.apps.deca.xml.response.OfferTerms;
import com.dralenix.android.apps.deca.xml.response.OfferValue;
import com.dralenix.android.apps.deca.xml.response.Resource;
import com.dralenix.android.apps.deca.xml.stores.Address1;
import com.dralenix.android.apps.deca.xml.stores.Address2;
import com.dralenix.android.apps.deca.xml.stores.City;
import com.dralenix.android.apps.deca.xml.stores.CountryCode;
import com.dralenix.android.apps.deca.xml.stores.CountryID;
import com.dralenix.android.apps.deca.xml.stores.Fax;
import com.dralenix.android.apps.deca.xml.stores.Latitude;
import com.dralenix.android.apps.deca.xml.stores.Location;
import com.dralenix.android.apps.deca.xml.stores.Locations;
import com.dralenix.android.apps.deca.xml.stores.Longitude;
import com.dralenix.android.apps.deca.xml.stores.Name;
import com.dralenix.android.apps.deca.xml.stores.Phone1;
import com.dralenix.android.apps.deca.xml.stores.Phone2;
import com.dralenix.android.apps.deca.xml.stores.PostalCode;
import com.dralenix.android.apps.deca.xml.stores.PostalExtension;
import com.dralenix.android.apps.deca.xml.stores.State;
import com.dralenix.android.apps.deca.xml.stores.StoreDetail;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each instance holds one request, and T must match the object built for its request type:
 * CustomerXml, Locations, Price, Note, SessionState, or responseClass for the Persister-based
 * types. The unchecked casts are not checked until the listener uses the value.
 */
public class XmlRequest2<T> extends Request<T> {

    /**
     * Stored as given, not copied. If it is null, getHeaders falls back to Volley's own headers.
     */
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    /**
     * Compared by exact string in parseNetworkResponse, and again in parseOffers to detect "Used
     * Coupons". A value that matches no branch makes parsing return null.
     */
    private final String requestType;
    /**
     * Read only by the two Persister-based parsers. The constructors without a Class argument
     * leave it null.
     */
    private Class<T> responseClass = null;


    /**
     * Adds an Authorization entry taken from the application's getCredentials() to the header map.
     * A null map is replaced by a new one. A map the caller passes in is the same object that gets
     * stored, so it gains the entry too.
     */
    public XmlRequest2(int method, String requestType, String url, HashMap<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("Authorization", CommissaryRewardsApplication.getInstance().getCredentials());

        this.requestType = requestType;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * Chains to the constructor that adds Authorization, then sets a 30000 ms timeout with one
     * retry and backoff multiplier 1.0. Under Volley's DefaultRetryPolicy the retry's timeout
     * grows by timeout times multiplier, so the first attempt waits 30 s and the single retry
     * waits 60 s.
     */
    public XmlRequest2(int method, String requestType, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, requestType, url, (HashMap<String, String>) null, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    /**
     * Passes a null header map to the full constructor, which adds no Authorization entry.
     * getHeaders therefore returns Volley's default headers. The retry policy matches the
     * request-type-only constructor.
     */
    public XmlRequest2(int method, String requestType, String url, Class<T> responseClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, requestType, url, responseClass, null, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    /**
     * Stores all arguments as given. It neither adds Authorization nor sets a retry policy, so a
     * direct call keeps Request's default retry behaviour and sends only the headers supplied.
     */
    public XmlRequest2(int method, String requestType, String url, Class<T> responseClass, HashMap<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.requestType = requestType;
        this.headers = headers;
        this.listener = listener;
        this.responseClass = responseClass;
    }

    /**
     * Volley calls this when it sends the request. A null map, which only the responseClass
     * constructors can leave, falls back to the base class's headers.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    /**
     * Volley calls this with the value of a successful parse. The listener must be non-null,
     * because it is called without a check.
     */
    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * Volley runs this off the main thread. The three coupon-list types share parseOffers with
     * clipping fields enabled, while "Available Offers" uses it with them disabled.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        if ("Available Offers".equals(requestType)) {
            return parseOffers(response, false);
        } else if ("Stores".equals(requestType)) {
            return parseStores(response);
        } else if ("Clipped Coupons Amount".equals(requestType)) {
            return parseClippedAmount(response);
        } else if ("Clipped Coupons".equals(requestType) || "Used Coupons".equals(requestType) || "Expired Coupons".equals(requestType)) {
            return parseOffers(response, true);
        } else if ("Offer Sort".equals(requestType)) {
            return parseOfferSort(response);
        } else if ("Featured Offers".equals(requestType)) {
            return parseFeaturedOffers(response);
        } else if ("Authorization Request".equals(requestType)) {
            return parseCustomerEmail(response);
        } else if ("User".equals(requestType)){
            return parseCustomer(response);
        } else {
            // A request type outside this chain gets null instead of a Response.
            return null;
        }
    }

    /**
     * Collects the last text seen for each known customer tag anywhere in the document, whatever
     * its nesting. Tags missing from the body leave their field as "".
     */
    private Response<T> parseCustomer(NetworkResponse response) {

        try {

            // Reads the customer fields out of the customer response; the name is split into first and last name.

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

            // Decodes the body with the charset named in the response headers, or Volley's default
            // when none is named. An unknown charset name throws UnsupportedEncodingException,
            // which the first catch turns into a ParseError.
            String customerXml = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            parser.setInput( new StringReader(customerXml) );

            // The first next() moves past START_DOCUMENT, so the loop starts on the first real
            // event.
            int eventType = parser.next();

            String customerMDotID = "";
            String customerTargetID = "";
            String customerFName = "";
            String customerLName = "";
            String customerEmail = "";
            String customerPhone = "";
            String customerCity = "";
            String customerState = "";
            String customerPostalCode = "";

            String tag;
            // Each matched tag calls readText, which also consumes that tag's text event. The
            // following parser.next() then lands on the element's END_TAG, which this loop
            // ignores.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equals("customerTargetID")) {
                        customerTargetID = readText(parser);
                    } else if (tag.equals("customerName")) {
                        String custName = readText(parser);
                        // Splits at the first space: "Pat de la Cruz" gives first "Pat", last "de la
                        // Cruz". A one-word name is the first name and leaves the last name "".
                        String[] custNameArr = custName.split(" ", 2);
                        customerFName = custNameArr[0];
                        if(custNameArr.length > 1 ){
                            customerLName = custNameArr[1];
                        }
                    } else if (tag.equals("customerEmail")) {
                        customerEmail = readText(parser);
                    } else if (tag.equals("customerPhone1")){
                        customerPhone = readText(parser);
                    } else if (tag.equals("customerCity")){
                        customerCity = readText(parser);
                    } else if (tag.equals("customerState")){
                        customerState = readText(parser);
                    } else if (tag.equals("customerPostalCode")){
                        customerPostalCode = readText(parser);
                    } else if (tag.equals("customerMDotID")){
                        customerMDotID = readText(parser);
                    }
                }
                eventType = parser.next();
            }

            // Only nine values are passed on. Other customer tags in the body are skipped.
            CustomerXml cust = new CustomerXml(customerMDotID, customerTargetID, customerFName, customerLName,
                    customerEmail, customerPhone, customerCity, customerState, customerPostalCode);

            // Cache headers come from Volley's HttpHeaderParser, so the response's caching
            // directives apply to the parsed object.
            return Response.success((T)cust, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Only a bad charset reaches this branch as a ParseError. Parser, factory and runtime
            // failures go to the general catch.
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            // Only the exception message is kept. The exception itself is not attached to the
            // VolleyError.
            return Response.error(new VolleyError(e.getMessage()));
        }
    }

    /**
     * Builds one Location for each closing Location tag, from the store fields read since the
     * previous one. Store tags that appear after the last Location closes are dropped.
     */
    @SuppressWarnings("unchecked")
    private Response<T> parseStores(NetworkResponse response) {
        try {

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // Filled only after the loop ends. A body with no Location elements yields a Locations
            // with an empty list.
            Locations locations = new Locations();
            List<Location> locationList = new ArrayList<Location>();
            Location location;

            String storesXml = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            parser.setInput( new StringReader(storesXml) );

            int eventType = parser.next();

            String name = "";
            String address1 = "";
            String address2 = "";
            String city = "";
            String state = "";
            String postalCode = "";
            String postalExtension = "";
            String countryID = "";
            String countryCode = "";
            String phone1 = "";
            String phone2 = "";
            String fax = "";
            String latitude = "";
            String longitude = "";

            String tag;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Tag names are matched case-sensitively and at any depth. A Name tag nested
                // anywhere inside a Location still sets that store's name.
                if(eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equals("Name")) {
                        name = readText(parser);
                    } else if (tag.equals("Address1")) {
                        address1 = readText(parser);
                    } else if (tag.equals("Address2")) {
                        address2 = readText(parser);
                    } else if (tag.equals("City")) {
                        city = readText(parser);
                    } else if (tag.equals("State")) {
                        state = readText(parser);
                    } else if (tag.equals("PostalCode")) {
                        postalCode = readText(parser);
                    }  else if (tag.equals("PostalExtension")) {
                        postalExtension = readText(parser);
                    } else if (tag.equals("CountryID")) {
                        countryID = readText(parser);
                    } else if (tag.equals("CountryCode")) {
                        countryCode = readText(parser);
                    } else if (tag.equals("Phone1")) {
                        phone1 = readText(parser);
                    } else if (tag.equals("Phone2")) {
                        phone2 = readText(parser);
                    } else if (tag.equals("Fax")) {
                        fax = readText(parser);
                    } else if (tag.equals("Latitude")) {
                        latitude = readText(parser);
                    } else if (tag.equals("Longitude")) {
                        longitude = readText(parser);
                    }
                }
                else if(eventType == XmlPullParser.END_TAG) {
                    // This closing tag marks a record boundary. Each field object gets the text
                    // collected so far, or "" for tags that never appeared in this Location.
                    if ("Location".equals(parser.getName())) {

                        StoreDetail sd = new StoreDetail();
                        Name na = new Name();
                        Address1 a1 = new Address1();
                        Address2 a2 = new Address2();
                        City c = new City();
                        State s = new State();
                        PostalCode pc = new PostalCode();
                        PostalExtension pe = new PostalExtension();
                        CountryID cid = new CountryID();
                        CountryCode cc = new CountryCode();
                        Phone1 p1 = new Phone1();
                        Phone2 p2 = new Phone2();
                        Fax f = new Fax();
                        Latitude lat = new Latitude();
                        Longitude lon = new Longitude();

                        location = new Location();

                        na.setText(name);
                        a1.setText(address1);
                        a2.setText(address2);
                        c.setText(city);
                        s.setText(state);
                        pc.setText(postalCode);
                        pe.setText(postalExtension);
                        cid.setText(countryID);
                        cc.setText(countryCode);
                        p1.setText(phone1);
                        p2.setText(phone2);
                        f.setText(fax);
                        lat.setText(latitude);
                        lon.setText(longitude);

                        sd.setName(na);
                        sd.setAddress1(a1);
                        sd.setAddress2(a2);
                        sd.setCity(c);
                        sd.setState(s);
                        sd.setPostalcode(pc);
                        sd.setPostalextension(pe);
                        sd.setCountrycode(cc);
                        sd.setCountryid(cid);
                        sd.setPhone1(p1);
                        sd.setPhone2(p2);
                        sd.setFax(f);
                        sd.setLatitude(lat);
                        sd.setLongitude(lon);

                        location.setStoredetail(sd);
                        // Locations keep their document order.
                        locationList.add(location);

                        // Resetting here keeps one store's values from leaking into the next. If
                        // the next Location lacks a Fax tag, its fax is "" rather than the
                        // previous store's fax.
                        name = "";
                        address1 = "";
                        address2 = "";
                        city = "";
                        state = "";
                        postalCode = "";
                        postalExtension = "";
                        countryID = "";
                        countryCode = "";
                        phone1 = "";
                        phone2 = "";
                        fax = "";
                        latitude = "";
                        longitude = "";
                    }

                }

                eventType = parser.next();

            }

            // locationList is handed over only after the loop, so a parse failure part way through
            // returns an error and no partial list.
            locations.setLocationList(locationList);
            return (Response<T>) Response.success(locations, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new VolleyError(e.getMessage()));
        }

    }

    /**
     * Sums offerValue over each resource entry closing at depth 1 to 5, and records each non-empty
     * offerMDotID in a Price. For entries valued "1.50", "0.75" and "", the total is 2.25 and the
     * empty value is skipped.
     */
    private Response<T> parseClippedAmount(NetworkResponse response) {

        // Starts at 0.0, so an empty or offer-free body still succeeds with value 0.0 and no ids.
        double total = 0.0;

        try {

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // Returned as T, so this request type needs a Price listener.
            Price p = new Price();

            String clippedOffers = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            parser.setInput( new StringReader(clippedOffers) );

            int eventType = parser.next();

            String tag;
            String value = "";
            String offerMDotID = "";

            while (eventType != XmlPullParser.END_DOCUMENT){
                if(eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equals("offerValue")) {
                        value = readText(parser);
                    }
                    // Written as a separate if, not else-if. At most one of the two tag names can
                    // match, so the result is the same either way.
                    if (tag.equals("offerMDotID")) {
                        offerMDotID = readText(parser);
                    }
                } else if (eventType == XmlPullParser.END_TAG){
                    String endTag = parser.getName();
                    // On END_TAG, getDepth still counts the closing element, so a root-level
                    // resource has depth 1. Resource elements nested six or more levels deep are
                    // not totalled, and their values carry into the next qualifying entry.
                    if ("resource".equals(endTag) && parser.getDepth() < 6) {
                        if(value != null && !"".equals(value)){
                            // A non-numeric value throws NumberFormatException, which the general
                            // catch turns into a VolleyError. The whole request then fails, not
                            // just that entry.
                            total += Double.parseDouble(value);
                        }
                        if(offerMDotID != null && !"".equals(offerMDotID)){
                            // The offerMDotID of each closed entry is added as a clipped offer id
                            // when it is non-empty.
                            p.addClippedOfferId(offerMDotID);
                        }
                        // Clearing both after every counted entry means an entry with no
                        // offerValue adds nothing, instead of adding the previous entry's value
                        // again.
                        value = "";
                        offerMDotID = "";
                    }
                }
                eventType = parser.next();
            }

            // Set once, after the loop, so the Price carries the full sum.
            p.setValue(total);
            return Response.success((T)p, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new VolleyError(e.getMessage()));
        }
    }

    /**
     * Wraps the first customerEmail text in a Note. The rest of the document is left unread.
     */
    @SuppressWarnings("unchecked")
    private Response<T> parseCustomerEmail(NetworkResponse response) {

        try {

            Note n = new Note();

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

            String customerXml = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            parser.setInput( new StringReader(customerXml) );

            int eventType = parser.next();
            // Stays null if no customerEmail tag occurs, so the Note then holds null rather than
            // "".
            String email = null;
            String tag;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equals("customerEmail")) {
                        email = readText(parser);
                        // Leaves the loop at once, so a later customerEmail is never seen and the
                        // rest of the body is not checked for well-formedness.
                        break;
                    }
                }
                eventType = parser.next();
            }

            // An empty customerEmail element gives "", since readText returns "" when no text
            // follows the start tag.
            n.setNote(email);
            return (Response<T>) Response.success(n, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new VolleyError(e.getMessage()));
        }
    }

    /**
     * Maps the whole body onto responseClass with Simple XML's Persister, which reads the class's
     * annotations. The result already has type T, so no cast is needed.
     */
    private Response<T> parseFeaturedOffers(NetworkResponse response) {

        try {
            String s = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Persister per = new Persister();
            // responseClass must have been given to a constructor. The request-type-only
            // constructors leave it null for Persister.read.
            return Response.success(per.read(responseClass, s), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // There is no separate ParseError branch here. A charset problem, a Persister mapping
            // failure and any other exception all become a VolleyError carrying only the message.
            return Response.error(new VolleyError(e.getMessage()));
        }

    }

    /**
     * Same approach as parseFeaturedOffers: the Persister builds a responseClass instance from the
     * decoded body, and any failure becomes a VolleyError.
     */
    private Response<T> parseOfferSort(NetworkResponse response) {

        try {
            String s = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Persister per = new Persister();
            return Response.success(per.read(responseClass, s), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new VolleyError(e.getMessage()));
        }

    }

    /**
     * Builds a SessionState holding offer resources, per-category counts and a customer object.
     * supportsClipping is true for clipped, used and expired coupon lists, which adds clip status
     * and date selected to each offer. For "Used Coupons", each offer also gets a redeemed date
     * and is placed by insertion rather than appended.
     */
    private Response<T> parseOffers(NetworkResponse response, boolean supportsClipping) {

        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A new SessionState is made for each response, so state from earlier requests is not
            // carried in here.
            SessionState ss = new SessionState();
            List<Resource> resources = new ArrayList<Resource>();
            // Together with categoryCounts, this tallies every offerCategory tag in the body. That
            // includes tags in resources nested too deep to become offers, so the counts can
            // exceed the number of offers returned.
            SortedSet<String> seenCategories = new TreeSet<String>();
            TreeMap<String, Integer> categoryCounts = new TreeMap<String, Integer>();

            String offersXml = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            parser.setInput( new StringReader(offersXml) );

            int eventType = parser.next();
            String tag;
            String offerMDotID = "";
            String offerBrand = "";
            String offerDescription = "";
            String offerShortDescription = "";
            String offerImageURL = "";
            String offerValue = "";
            String offerTerms = "";
            String offerExpirationDate = "";
            String offerClipStartDate = "";
            String offerClipEndDate = "";
            String offerCategory = "";
            String offerClipStatus = "";
            String offerDateSelected = "";
            String offerBuyQuantity = "";
            String offerSortValue = "";
            String offerDateRedeemed = "";

            // Offer fields carry over until a qualifying resource closes. Tags read between two
            // resources are therefore credited to the next one.
            while (eventType != XmlPullParser.END_DOCUMENT){
                if(eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equals("offerMDotID")) {
                        offerMDotID = readText(parser);
                    } else if (tag.equals("offerBrand")) {
                        offerBrand = readText(parser);
                    } else if (tag.equals("offerDescription")) {
                        offerDescription = readText(parser);
                    } else if (tag.equals("offerShortDescription"))  {
                        offerShortDescription = readText(parser);
                    } else if (tag.equals("offerImageURL"))  {
                        offerImageURL = readText(parser);
                    } else if (tag.equals("offerValue"))  {
                        offerValue = readText(parser);
                    } else if (tag.equals("offerTerms"))  {
                        offerTerms = readText(parser);
                    } else if (tag.equals("offerExpirationDate")) {
                        offerExpirationDate = readText(parser);
                    } else if (tag.equals("offerClipStartDate")) {
                        offerClipStartDate = readText(parser);
                    } else if (tag.equals("offerClipEndDate"))  {
                        offerClipEndDate = readText(parser);
                    } else if (tag.equals("offerDateSelected"))  {
                        offerDateSelected = readText(parser);
                    } else if (tag.equals("offerClipStatus")) {
                        offerClipStatus = readText(parser);
                    } else if (tag.equals("offerCategory"))  {
                        offerCategory = readText(parser);

                        // TreeSet.add returns true only the first time a name is seen, which seeds
                        // that category's count at 1.
                        if(seenCategories.add(offerCategory)){
                            categoryCounts.put(offerCategory, 1);
                        } else {
                            // seenCategories.add returns false only for a category already put in
                            // categoryCounts, so categoryCounts.get is never null here. Categories
                            // Dairy, Dairy, Snacks give {Dairy=2, Snacks=1}.
                            int next = categoryCounts.get(offerCategory) + 1;
                            categoryCounts.put(offerCategory, next);
                        }

                    } else if (tag.equals("offerBuyQuantity"))  {
                        offerBuyQuantity = readText(parser);
                    } else if (tag.equals("offerSortValue"))  {
                        offerSortValue = readText(parser);
                    } else if (tag.equals("offerDateRedeemed"))  {
                        offerDateRedeemed = readText(parser);
                    }
                } else if (eventType == XmlPullParser.END_TAG){
                    String endTag = parser.getName();
                    // The Customer set here has every field as an empty string. None of the text
                    // inside the Customer element is copied into it, because the loop keeps no
                    // customer-tag values.
                    if ("Customer".equals(endTag)) {

                        // Each closing Customer tag builds a new object and passes it to
                        // setCustomer.
                        Customer cust = new Customer();

                        CustomerAlternateID custAlternateID = new CustomerAlternateID();
                        CustomerCity custCity = new CustomerCity();
                        CustomerCountry custCountry = new CustomerCountry();
                        CustomerCreationSource custCreationSource = new CustomerCreationSource();
                        CustomerEmail custEmail = new CustomerEmail();
                        CustomerJoinDate custJoinDate = new CustomerJoinDate();
                        CustomerLogin custLogin = new CustomerLogin();
                        CustomerMDotID custMDotID = new CustomerMDotID();
                        CustomerName custName = new CustomerName();
                        CustomerPhone1 custPhone1 = new CustomerPhone1();
                        CustomerPhone2 custPhone2 = new CustomerPhone2();
                        CustomerPin custPin = new CustomerPin();
                        CustomerPostalCode custPostalCode = new CustomerPostalCode();
                        CustomerRetailer custRetailer = new CustomerRetailer();
                        CustomerState custState = new CustomerState();
                        CustomerStreet1 custStreet1 = new CustomerStreet1();
                        CustomerStreet2 custStreet2 = new CustomerStreet2();
                        CustomerTargetID custTargetID = new CustomerTargetID();
                        CustomerTargetIDType custTargetIDType = new CustomerTargetIDType();

                        cust.setCustomeralternateid(custAlternateID);
                        cust.setCustomercity(custCity);
                        cust.setCustomercountry(custCountry);
                        cust.setCustomercreationsource(custCreationSource);
                        cust.setCustomeremail(custEmail);
                        cust.setCustomerjoindate(custJoinDate);
                        cust.setCustomerlogin(custLogin);
                        cust.setCustomermdotid(custMDotID);
                        cust.setCustomername(custName);
                        cust.setCustomerphone1(custPhone1);
                        cust.setCustomerphone2(custPhone2);
                        cust.setCustomerpin(custPin);
                        cust.setCustomerpostalcode(custPostalCode);
                        cust.setCustomerretailer(custRetailer);
                        cust.setCustomerstate(custState);
                        cust.setCustomerstreet1(custStreet1);
                        cust.setCustomerstreet2(custStreet2);
                        cust.setCustomertargetid(custTargetID);
                        cust.setCustomertargetidtype(custTargetIDType);

                        custAlternateID.setText("");
                        custCity.setText("");
                        custCountry.setText("");
                        custCreationSource.setText("");
                        custEmail.setText("");
                        custJoinDate.setText("");
                        custLogin.setText("");
                        custMDotID.setText("");
                        custName.setText("");
                        custPhone1.setText("");
                        custPhone2.setText("");
                        custPin.setText("");
                        custPostalCode.setText("");
                        custRetailer.setText("");
                        custState.setText("");
                        custStreet1.setText("");
                        custStreet2.setText("");
                        custTargetID.setText("");
                        custTargetIDType.setText("");

                        // The SessionState gets its customer here, before the loop ends. Offers
                        // are attached only after the loop.
                        ss.setCustomer(cust);

                    } else if ("resource".equals(endTag) && parser.getDepth() < 6) {

                        Resource r = new Resource();

                        OfferMDotID offerMDotIDObject = new OfferMDotID();
                        offerMDotIDObject.setText(offerMDotID);
                        r.setOffermdotid(offerMDotIDObject);

                        OfferBrand offerBrandObject = new OfferBrand();
                        offerBrandObject.setText(offerBrand);
                        r.setOfferbrand(offerBrandObject);

                        OfferDescription offerDescriptionObject = new OfferDescription();
                        offerDescriptionObject.setText(offerDescription);
                        r.setOfferdescription(offerDescriptionObject);

                        OfferShortDescription offerShortDescriptionObject = new OfferShortDescription();
                        offerShortDescriptionObject.setText(offerShortDescription);
                        r.setOffershortdescription(offerShortDescriptionObject);

                        OfferImageURL offerImageURLObject = new OfferImageURL();
                        offerImageURLObject.setText(offerImageURL);
                        r.setOfferimageurl(offerImageURLObject);

                        OfferValue offerValueObject = new OfferValue();
                        offerValueObject.setText(offerValue);
                        r.setOffervalue(offerValueObject);

                        OfferTerms offerTermsObject = new OfferTerms();
                        offerTermsObject.setText(offerTerms);
                        r.setOfferterms(offerTermsObject);

                        OfferExpirationDate offerExpirationDateObject = new OfferExpirationDate();
                        offerExpirationDateObject.setText(offerExpirationDate);
                        r.setOfferexpirationdate(offerExpirationDateObject);

                        OfferClipStartDate offerClipStartDateObject = new OfferClipStartDate();
                        offerClipStartDateObject.setText(offerClipStartDate);
                        r.setOfferclipstartdate(offerClipStartDateObject);

                        OfferClipEndDate offerClipEndDateObject = new OfferClipEndDate();
                        offerClipEndDateObject.setText(offerClipEndDate);
                        r.setOfferclipenddate(offerClipEndDateObject);

                        OfferCategory offerCategoryObject = new OfferCategory();
                        offerCategoryObject.setText(offerCategory);
                        r.setOffercategory(offerCategoryObject);

                        OfferBuyQuantity offerBuyQuantityObject = new OfferBuyQuantity();
                        offerBuyQuantityObject.setText(offerBuyQuantity);
                        r.setOfferbuyquantity(offerBuyQuantityObject);

                        OfferSortValue offerSortValueObject = new OfferSortValue();
                        offerSortValueObject.setText(offerSortValue);
                        r.setOffersortvalue(offerSortValueObject);

                        // For "Available Offers" these two setters are never called, so those
                        // Resource fields keep whatever Resource starts with.
                        if(supportsClipping){
                            OfferClipStatus offerClipStatusObject = new OfferClipStatus();
                            offerClipStatusObject.setText(offerClipStatus);
                            r.setOfferclipstatus(offerClipStatusObject);

                            OfferDateSelected offerDateSelectedObject = new OfferDateSelected();
                            offerDateSelectedObject.setText(offerDateSelected);
                            r.setOfferdateselected(offerDateSelectedObject);
                        }

                        // This is the only request type that reads offerDateRedeemed into the
                        // Resource. Other types ignore the tag's text even when it is present.
                        if("Used Coupons".equals(requestType)){

                            OfferRedeemedDate offerRedeemedDateObject = new OfferRedeemedDate();
                            offerRedeemedDateObject.setText(offerDateRedeemed);
                            r.setOfferRedeemedDate(offerRedeemedDateObject);

                            // Scans from the front for the first entry whose redeemed date the new
                            // one compares greaterThanEqualTo, and inserts there. If none
                            // qualifies, insertAt ends at len, which appends.
                            int len = resources.size();
                            int insertAt = 0; // Base case: before entire list
                            boolean insertHere = false;

                            // Keep used coupons ordered by redeemed date, newest first
                            while(!insertHere && insertAt < len){
                                // Because the test includes equality, a later-parsed offer with
                                // the same redeemed date goes ahead of the earlier one. Each
                                // insertion scans up to the whole list, so n offers cost about
                                // n²/2 comparisons.
                                if(r.getOfferRedeemedDate().greaterThanEqualTo(resources.get(insertAt).getOfferRedeemedDate()) ) {
                                    insertHere = true;
                                    break;
                                } else {
                                    insertAt++;
                                }
                            }

                            // Inserting at index len is allowed by List.add and appends to the
                            // end.
                            resources.add(insertAt, r);

                        } else {

                            // Other coupon types and available offers keep document order.
                            resources.add(r);

                        }

                        // Reset after every offer so fields missing from the next resource read as
                        // "" and not as this offer's values.
                        offerMDotID = "";
                        offerBrand = "";
                        offerDescription = "";
                        offerShortDescription = "";
                        offerImageURL = "";
                        offerValue = "";
                        offerTerms = "";
                        offerExpirationDate = "";
                        offerClipStartDate = "";
                        offerClipEndDate = "";
                        offerCategory = "";
                        offerClipStatus = "";
                        offerDateSelected = "";
                        offerBuyQuantity = "";
                        offerSortValue = "";
                        offerDateRedeemed = "";
                    }
                }
                eventType = parser.next();
            }

            // Clipped, used and expired lists go to setSavedOffers, and available offers to
            // addOffers. An empty body passes an empty list either way.
            if(supportsClipping){
                ss.setSavedOffers(resources);
            } else {
                ss.addOffers(resources);
            }

            // Copying into a HashMap drops the TreeMap's alphabetical key order.
            HashMap<String, Integer> hm = new HashMap<String, Integer>();

            hm.putAll(categoryCounts);
            ss.setCounts(hm);

            // The SessionState is returned as T, so all four coupon request types and "Available
            // Offers" need a SessionState listener.
            return Response.success((T)ss, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new VolleyError(e.getMessage()));
        }
    }

    /**
     * Called right after a START_TAG. It advances the parser one event and returns that event's
     * text only if it is a TEXT event.
     */
    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        // If the element has a child start tag, that child's START_TAG is consumed here, and the
        // main loop never sees it.
        if (parser.next() == XmlPullParser.TEXT) {
            return parser.getText();
        }
        else {
            // For an empty element, the element's own END_TAG is consumed here. The main loop then
            // does not see that closing tag, which matters only if it is a record boundary tag.
            return "";
        }
    }
}
