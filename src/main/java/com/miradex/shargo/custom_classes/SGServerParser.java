/*
 * Turns server JSON responses into the app's model objects: deliveries with their destinations,
 * driver and sender, plus saved locations, cards, addresses, driver positions, timetables, slots,
 * paged delivery lists and promotions. Each public static method takes one JSONObject or JSONArray
 * and returns a model, a list or a map, and the array methods call the matching single-object
 * method for each entry. Missing optional keys become defaults, while a missing required key is
 * handled by catching JSONException and returning null, a partial object or an object marked
 * invalid, depending on the method. Several methods also log the failure to Crashlytics, and the
 * class keeps no state between calls.
 */
package com.miradex.shargo.custom_classes;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.Driver;
import com.miradex.shargo.SGSender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGServerParser {

    /**
     * Returns the deliveries sorted by order date. An entry that is not a JSONObject is skipped,
     * but a delivery that parseDelivery cannot build stops the whole call with a RuntimeException
     * after its JSON is logged to Crashlytics.
     */
    public static ArrayList<SGDelivery> parseDeliveriesArray(JSONArray deliveries) {
        ArrayList<SGDelivery> parsedDeliveries = new ArrayList<SGDelivery>();
        JSONObject jsonObject;
        for (int i = 0; i < deliveries.length(); i++) {
            try {
                jsonObject = deliveries.getJSONObject(i);
  
                SGDelivery delivery = parseDelivery(jsonObject);
                if (delivery == null) {
                    FirebaseCrashlytics.getInstance().log("ShargoDriver - Parse delivery returned null: " + jsonObject.toString());
                    // The RuntimeException is not a JSONException, so the catch below does not
                    // handle it and it reaches the caller, for example parseUserDeliveries.
                    throw new RuntimeException("Crashed because a delivery couldn't be parsed");
                }
                parsedDeliveries.add(delivery);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Ordenar deliveries:
        Collections.sort(parsedDeliveries, new Comparator<SGDelivery>() {
            // Orders by the reverse of getOrderDate's natural order, so the greater order date
            // comes first; null entries would sort ahead of all others.
            @Override
            public int compare(SGDelivery lhs, SGDelivery rhs) {
                if (lhs == null) {
                    return rhs == null ? 0 : -1;
                }
                return rhs == null ? 1 : rhs.getOrderDate().compareTo(lhs.getOrderDate());
            }
        });
        return parsedDeliveries;
    }

    /**
     * Builds one delivery in two phases. The first try block reads the pickup location,
     * destinations, prices and status, then the optional driver. The second reads the sender, but
     * only if the first phase created a delivery. If a JSONException occurs before the constructor
     * call, null is returned. If it occurs after, for example in the driver block, the delivery is
     * returned with only the fields set up to that point.
     */
    public static SGDelivery parseDelivery(JSONObject jsonObject) {
        SGDelivery delivery = null;
        try {
            // A rating of -1 together with isRated false stands for an unrated delivery; a present
            // driverRating sets both.
            Double ratingValue = -1.0;
            Boolean isRated = false;
            if (jsonObject.has("driverRating")) {
                isRated = true;
                ratingValue = jsonObject.getDouble("driverRating");
            }
            String deliveryType = "";
            if (jsonObject.has("deliveryType"))
                deliveryType = jsonObject.getString("deliveryType");

            //No siempre tiene "comments"
            String pickupComments = null;
            // The pickupLocation object is required: if it is missing, getJSONObject throws, and
            // the method returns null. Its comments field is optional and stays null when absent.
            if (jsonObject.getJSONObject("pickupLocation").has("comments"))
                pickupComments = jsonObject.getJSONObject("pickupLocation").getString("comments");

            SGLocation pickupLocation = new SGLocation(
                    jsonObject.getJSONObject("pickupLocation").getDouble("latitude"),
                    jsonObject.getJSONObject("pickupLocation").getDouble("longitude"),
                    pickupComments,
                    jsonObject.getJSONObject("pickupLocation").getString("address"),
                    null
            );
            JSONArray destinations = jsonObject.getJSONArray("destinations");
            ArrayList<SGDestination> parsedDestinations = new ArrayList<SGDestination>();

            // Each destination needs receptorPhone, receptorName, numPackages, status, _id and a
            // dropoffLocation with latitude, longitude and address. Missing any of these aborts
            // the whole delivery, not just that destination.
            for (int j = 0; j < destinations.length(); j++) {
                JSONObject destinationJSON = destinations.getJSONObject(j);

                String dropOffComments = null;
                if (destinationJSON.getJSONObject("dropoffLocation").has("comments"))
                    dropOffComments = destinationJSON.getJSONObject("dropoffLocation").getString("comments");

                SGLocation dropoffLocation = new SGLocation(
                        destinationJSON.getJSONObject("dropoffLocation").getDouble("latitude"),
                        destinationJSON.getJSONObject("dropoffLocation").getDouble("longitude"),
                        dropOffComments,
                        destinationJSON.getJSONObject("dropoffLocation").getString("address"),
                        null
                );
                SGDestination destination;
                // The two constructor calls differ only in the last argument, which is the signer
                // string when present and null otherwise.
                if (destinationJSON.has("signer")) {

                    destination = new SGDestination(
                            dropoffLocation,
                            destinationJSON.getString("receptorPhone"),
                            destinationJSON.getString("receptorName"),
                            destinationJSON.getInt("numPackages"),
                            destinationJSON.getInt("status"),
                            destinationJSON.getString("_id"),
                            destinationJSON.getString("signer"));
                } else {
                    destination = new SGDestination(
                            dropoffLocation,
                            destinationJSON.getString("receptorPhone"),
                            destinationJSON.getString("receptorName"),
                            destinationJSON.getInt("numPackages"),
                            destinationJSON.getInt("status"),
                            destinationJSON.getString("_id"),
                            null);
                }
                // The signature is copied only when it is an actual JSON array; any other value
                // under that key is ignored rather than causing a type exception.
                if (destinationJSON.has("signature") && destinationJSON.get("signature") instanceof JSONArray)
                {
                    destination.setSignature(destinationJSON.getJSONArray("signature"));

                }
                if (destinationJSON.has("dropoffDate")) {
                    destination.setDropoffDate(destinationJSON.getString("dropoffDate"));
                }
                if (destinationJSON.has("clientId")) {
                    destination.setClientId(destinationJSON.getString("clientId"));
                }

                if (destinationJSON.has("needsDNI")) {
                    destination.setNeedsDNI(destinationJSON.getBoolean("needsDNI"));

                }

                parsedDestinations.add(destination);
            }
            // The price object must hold totalPrice, driverPrice and senderPrice. The top-level
            // status and orderDate are read as strings, while transport and numPackages are read
            // as ints.
            delivery = new SGDelivery(
                    pickupLocation,
                    parsedDestinations,
                    jsonObject.getInt("transport"),
                    jsonObject.getJSONObject("price").getDouble("totalPrice"),
                    jsonObject.getJSONObject("price").getDouble("driverPrice"),
                    jsonObject.getJSONObject("price").getDouble("senderPrice"),
                    null, jsonObject.getString("status"),
                    jsonObject.getString("orderDate"),
                    jsonObject.getString("_id"),
                    null,
                    jsonObject.getInt("numPackages")
            );
            // Narrows the double to a float by way of its decimal text, so the default -1.0
            // becomes "-1.0" and then -1.0f.
            delivery.setRating(Float.parseFloat(String.valueOf(ratingValue)));
            delivery.setRated(isRated);
            // An empty qrCode string is treated the same as a missing one and leaves the
            // delivery's QR code unset.
            if (jsonObject.has("qrCode")) {
                String qrCode = jsonObject.getString("qrCode");
                if (!qrCode.equals("")) {
                    delivery.setQrCode(jsonObject.getString("qrCode"));
                }
            }
            // deliveryType was read before the delivery existed, so it is applied only now, and
            // only if it is not empty.
            if (!deliveryType.equals("")) {
                delivery.setDeliveryType(deliveryType);
            }
            // shouldRate comes as a string; only exactly "1" means true, and a missing key also
            // gives false.
            if (jsonObject.has("shouldRate")) {
                delivery.setShouldBeRated(jsonObject.getString("shouldRate").equals("1"));
            } else {
                delivery.setShouldBeRated(false);
            }

            if (jsonObject.has("remainingTime")) {
                delivery.setRemainingTime(jsonObject.getDouble("remainingTime"));
            }

            // The driver is read only when the value is a nested object. Any other value, such as
            // a bare id string, leaves the driver unset without an error.
            if (jsonObject.has("driver") && jsonObject.get("driver") instanceof JSONObject) {
                JSONObject driverJSON = jsonObject.getJSONObject("driver");
                // Without ratingAvg, the driver rating defaults to -1.
                Float driverRating = driverJSON.has("ratingAvg") ? Float.valueOf(String.valueOf(driverJSON.getDouble("ratingAvg"))) : -1F;

                delivery.setDriver(new Driver(
                        driverJSON.getString("_id"),
                        driverJSON.getString("firstName"),
                        driverJSON.getString("lastName"),
                        driverJSON.getString("email"),
                        driverJSON.getString("phone"),
                        null,
                        driverJSON.getString("imageUrl"),
                        driverJSON.has("status") ? driverJSON.getInt("status") : null,
                        driverJSON.getJSONArray("transport").getInt(0),
                        null,
                        null,
                        driverRating,
                        null,
                        driverJSON.getString("uid")
                ));

                // The coordinates array is read in reverse, element 1 before element 0. A missing
                // currentLocation throws here after setDriver has already run, so the delivery
                // keeps its driver but gets no driver location.
                JSONArray coords = driverJSON.getJSONObject("currentLocation").getJSONArray("coordinates");
                delivery.setDriverLocation(new SGCurrentLocation(coords.getDouble(1), coords.getDouble(0)));
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(e.getMessage()));
            e.printStackTrace();
        }
        // The sender block has its own try, so a malformed sender never discards the delivery
        // built above. A failure here just leaves the sender or statusChanged unset.
        try {
            if (delivery != null && jsonObject.has("sender") && jsonObject.get("sender") instanceof JSONObject) {
                JSONObject senderJSON = jsonObject.getJSONObject("sender");

                // Only facebookId, imageUrl, city and email are optional. _id, firstName, lastName
                // and phone must be present or the sender is skipped.
                String facebookId = senderJSON.has("facebookId") ? senderJSON.getString("facebookId") : null;
                String imageUrl = senderJSON.has("imageUrl") ? senderJSON.getString("imageUrl") : null;
                String sCity = senderJSON.has("city") ? senderJSON.getString("city") : "";
                String sEmail = senderJSON.has("email") ? senderJSON.getString("email") : "";

                SGSender sender = new SGSender(
                        senderJSON.getString("_id"),
                        senderJSON.getString("firstName"),
                        senderJSON.getString("lastName"),
                        sEmail,
                        senderJSON.getString("phone"),
                        facebookId,
                        imageUrl,
                        null,
                        sCity,
                        null
                );
                delivery.setSender(sender);

                // statusChanged is read only inside the sender branch, so a delivery without a
                // sender object never gets it set.
                if (jsonObject.has("statusChanged")) {
                    int statusChanged = jsonObject.getInt("statusChanged");
                    delivery.setStatusChanged(statusChanged);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return delivery;
    }

    /**
     * The flag picks the source list: true reads lastPickUpLocations and false reads
     * lastDropOffLocations from the same sender object. Entries that parseLocation cannot read are
     * added as null, and an exception partway through returns the locations collected so far.
     */
    public static ArrayList<SGLocation> parseLocationsArray(Boolean fromSenderDeliveries, JSONObject jsonSender) {
        ArrayList<SGLocation> parsedLocations = new ArrayList<>();
        JSONObject locationJSON;
        JSONArray locations;

        try {
            if (fromSenderDeliveries) {
                locations = jsonSender.getJSONArray("lastPickUpLocations");
                for (int i = 0; i < locations.length(); i++) {
                    locationJSON = locations.getJSONObject(i);
                    parsedLocations.add(parseLocation(locationJSON));
                }
            } else {
                locations = jsonSender.getJSONArray("lastDropOffLocations");
                for (int i = 0; i < locations.length(); i++) {
                    locationJSON = locations.getJSONObject(i);
                    parsedLocations.add(parseLocation(locationJSON));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parsedLocations;
    }

    /**
     * Accepts either a wrapper object holding the delivery under "delivery" or the delivery object
     * itself. Null input returns null. Since parseDelivery catches its own JSON errors, only
     * reading the wrapper's "delivery" value can reach this catch.
     */
    public static SGDelivery parsePartialDelivery(JSONObject jsonDelivery) {
        try {
            if(jsonDelivery != null) {
                if (jsonDelivery.has("delivery")) {
                    return parseDelivery(jsonDelivery.getJSONObject("delivery"));
                } else return parseDelivery(jsonDelivery);
            }
        } catch (
                JSONException e) {
            String errorMsg = e.getMessage() + ": " + jsonDelivery.toString();
            FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));
            Log.e("ParsePartialDelivery", e.toString() + ": " + jsonDelivery.toString());
        }
        return null;
    }

    /**
     * Reads a location in coordinates-array form, unlike the latitude and longitude fields used in
     * parseDelivery. By the SGLocation constructor order seen in parseDelivery, element 1 is taken
     * as latitude and element 0 as longitude. Returns null if coordinates or address is missing.
     */
    public static SGLocation parseLocation(JSONObject jsonLocation) {
        try {
            String sComments = null;
            if (jsonLocation.has("comments"))
                sComments = jsonLocation.getString("comments");
            return new SGLocation(
                    jsonLocation.getJSONArray("coordinates").getDouble(1),
                    jsonLocation.getJSONArray("coordinates").getDouble(0),
                    sComments,
                    jsonLocation.getString("address"),
                    null
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every field is optional, so an empty object gives a blank card rather than null. A wrongly
     * typed value stops reading at that field and returns the card with the fields set before it.
     */
    public static SGCard parseCard(JSONObject cardJSON) {
        SGCard savedCard = new SGCard();
        try {
            if(cardJSON.has("cardType"))
                savedCard.setCardType(cardJSON.getString("cardType"));

            if(cardJSON.has("default"))
                savedCard.setDefault(cardJSON.getBoolean("default"));

            if(cardJSON.has("last4"))
                savedCard.setLast4(cardJSON.getString("last4"));

            if(cardJSON.has("token"))
                savedCard.setToken(cardJSON.getString("token"));

            if(cardJSON.has("imageUrl"))
                savedCard.setImageUrl(cardJSON.getString("imageUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return savedCard;
    }

    /**
     * Indices that do not hold a JSON object are skipped, so the result can be shorter than the
     * input array.
     */
    public static List<SGCard> parseCard(JSONArray cardsJSON) {
        List<SGCard> cards = new ArrayList<>();
        for (int i = 0; i < cardsJSON.length(); i++) {
            try {
                cards.add(parseCard(cardsJSON.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cards;
    }

    /**
     * Expects geometry.location with lat and lng plus formatted_address at the top level. On any
     * failure, it still returns an SGLocation holding whatever setters had already run.
     */
    public static SGLocation parseAddress(JSONObject addressJSON) {
        SGLocation savedAddress = new SGLocation();
        try {
            JSONObject locationJSON= addressJSON
                    .getJSONObject("geometry")
                    .getJSONObject("location");
            savedAddress.setLat(locationJSON.getDouble("lat"));
            savedAddress.setLon(locationJSON.getDouble("lng"));
            savedAddress.setAddress(addressJSON.getString("formatted_address"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return savedAddress;
    }

    /**
     * Falls back to "SPAIN" both when city is absent and when it cannot be read as a string.
     */
    public static String parseCityFromSearchHistory(JSONObject searchJSON){
        if(searchJSON.has("city")){
            try {
                return searchJSON.getString("city");
            } catch (JSONException e) {
                e.printStackTrace();
                return "SPAIN";
            }
        }
        return "SPAIN";
    }

    /**
     * Entries that are not objects are skipped. Entries whose fields have the wrong type are added
     * as null by parseDriverThin.
     */
    public static List<SGDriverThin> parseDriversThin(JSONArray driversJSON) {
        List<SGDriverThin> drivers = new ArrayList<>();
        for (int i = 0; i < driversJSON.length(); i++) {
            try {
                JSONObject driverJSON = driversJSON.getJSONObject(i);
                drivers.add(parseDriverThin(driverJSON));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return drivers;
    }

    /**
     * Missing transport, lat or lon become 0, so this returns null only when a present value
     * cannot be read as its type.
     */
    public static SGDriverThin parseDriverThin(JSONObject driverJSON) {
        SGDriverThin driver = null;
        try {
            Integer transport = driverJSON.has("transport") ? driverJSON.getInt("transport") : 0;
            double lat = driverJSON.has("lat") ? driverJSON.getDouble("lat") : 0.0;
            double lon = driverJSON.has("lon") ? driverJSON.getDouble("lon") : 0.0;
            driver = new SGDriverThin(transport, lat, lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return driver;
    }

    /**
     * Unlike parseSlot, no time zone is set on the formatter, so the literal 'Z' is ignored and
     * the date is interpreted in the device's default zone. The first bad entry ends the loop and
     * returns the entries parsed before it.
     */
    public static ArrayList<SGTimetable> parseServerTimetable(JSONArray timetableJSON) {
        ArrayList<SGTimetable> timetable = new ArrayList<>();
        try {
            for (int i = 0; i < timetableJSON.length(); i++) {
                String date = timetableJSON.getJSONObject(i).getString("date");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Calendar c = Calendar.getInstance();
                c.setTime(sdf.parse(date));
                int startHour = timetableJSON.getJSONObject(i).getInt("startTime");
                int endHour = timetableJSON.getJSONObject(i).getInt("endTime");
                // startTime and endTime are whole hours, and the minutes are always set to 0, so a
                // value of 9 becomes 9:00.
                SGHour sgStartHour = new SGHour(startHour, 0);
                SGHour sgEndHour = new SGHour(endHour, 0);

                timetable.add(new SGTimetable(c, sgStartHour, sgEndHour));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timetable;
    }

    /**
     * Returns a map with a String under "status" and an ArrayList of SGSlot under "driverSlots".
     * Callers must cast the values. Any JSON failure discards both and returns null.
     */
    public static HashMap<String, Object> parseSlots(JSONObject jsonObject) {
        HashMap<String, Object> timetable = new HashMap<>();
        try {
            timetable.put("status", jsonObject.getString("status"));
            ArrayList<SGSlot> slots = new ArrayList<>();
            JSONArray slotsJSON = jsonObject.getJSONArray("driverSlots");

            for (int i = 0; i < slotsJSON.length(); i++) {
                slots.add(parseSlot(slotsJSON.getJSONObject(i)));
            }
            timetable.put("driverSlots", slots);
        } catch (JSONException e) {
            e.printStackTrace();
            timetable = null;
        }
        return timetable;
    }

    /**
     * Always returns a slot. When a field is missing or a date is malformed, the slot is built
     * from the defaults plus any fields read before the failure, and it is marked invalid.
     */
    public static SGSlot parseSlot(JSONObject slotJSON) {
        String _id = null;
        Integer capacity = 0;
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        String status = null;
        String city = null;
        Boolean valid = true;
        Boolean isPayable = false;
        try {
            _id = slotJSON.getString("_id");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The server time is parsed as UTC. The later setTimeZone calls keep the same instant
            // but switch field reading to the device zone, so "T10:00:00.000Z" reads as 12:00 on a
            // device at UTC+2.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String SDate = slotJSON.getString("startDate");
            String EDate = slotJSON.getString("endDate");

            Date SD = sdf.parse(SDate);
            Date ED = sdf.parse(EDate);
            startDate.setTime(SD);
            endDate.setTime(ED);
            startDate.setTimeZone(TimeZone.getDefault());
            endDate.setTimeZone(TimeZone.getDefault());

            status = slotJSON.getString("status");
            city = slotJSON.getString("city");
            capacity = slotJSON.getInt("capacity");
            // isPayable is an integer flag; only 1 gives true.
            isPayable = (slotJSON.getInt("isPayable") == 1);

        } catch (JSONException e) {
            e.printStackTrace();
            valid = false;
        } catch (ParseException e) {
            e.printStackTrace();
            valid = false;
        }
        SGSlot slot = new SGSlot(_id, capacity, startDate, endDate, status, city);
        slot.setPayable(isPayable);
        slot.setValid(valid);
        return slot;
    }

    /**
     * Each result map holds a Calendar under "date", already converted from UTC to the device zone
     * as in parseSlot, and a status string. Entries with a missing field or a bad date are
     * skipped.
     */
    public static ArrayList<HashMap<String, Object>> parseSlotsCalendarInfo(JSONArray slotsJSON) {
        ArrayList<HashMap<String, Object>> slots = new ArrayList<>();
        for (int i = 0; i < slotsJSON.length(); i++) {
            try {
                JSONObject slotJSON = slotsJSON.getJSONObject(i);
                HashMap<String, Object> slot = new HashMap<>();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String slotDate = slotJSON.getString("date");
                Date date = sdf.parse(slotDate);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.setTimeZone(TimeZone.getDefault());
                slot.put("date", c);
                slot.put("status", slotJSON.getString("status"));
                slots.add(slot);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return slots;
    }

    /**
     * Returns null if any of the three lists or either page field is missing. A delivery that
     * cannot be parsed raises a RuntimeException from parseDeliveriesArray, which is not caught
     * here.
     */
    public static SGUserDeliveries parseUserDeliveries(JSONObject userDeliveriesJSON) {
        SGUserDeliveries userDeliveries;
        ArrayList<SGDelivery> activeDeliveries;
        ArrayList<SGDelivery> scheduledDeliveries;
        ArrayList<SGDelivery> historyDeliveries;
        Integer totalPages;
        Integer pageNumber;

        try {
            activeDeliveries = parseDeliveriesArray(userDeliveriesJSON.getJSONArray("activeDelivers"));
            scheduledDeliveries = parseDeliveriesArray(userDeliveriesJSON.getJSONArray("scheduledDelivers"));
            historyDeliveries = parseDeliveriesArray(userDeliveriesJSON.getJSONArray("historyDelivers"));
            totalPages = userDeliveriesJSON.getInt("totalPages");
            pageNumber = userDeliveriesJSON.getInt("pageNumber");
            userDeliveries = new SGUserDeliveries(activeDeliveries, scheduledDeliveries, historyDeliveries, totalPages, pageNumber);
        } catch (JSONException e) {
            e.printStackTrace();
            userDeliveries = null;
        }

        return userDeliveries;

    }

    /**
     * Returns a Boolean with three states: true for "1", false for any other string, and null when
     * shouldRate is absent or unreadable.
     */
    public static Boolean parseShouldRate(JSONObject jsonDelivery){
        try {
            if(jsonDelivery.has("shouldRate")){
                return jsonDelivery.getString("shouldRate").equals("1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * amount and percentage default to 0, maxDiscount defaults to 100, and the dates and id
     * default to null. type and times are required. Any failure returns a promotion with every
     * field null, marked invalid.
     */
    public static SGPromotion parsePromotion(JSONObject promotionJSON){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SGPromotion promotion;
        try {
            float amount = promotionJSON.has("amount") ? (float) promotionJSON.getDouble("amount") : (float)0.0;
            float percentage = promotionJSON.has("percentage") ? (float) promotionJSON.getDouble("percentage") : (float)0.0;
            Date startDate = promotionJSON.has("startDate") ? sdf.parse(promotionJSON.getString("startDate")) : null;
            Date endDate = promotionJSON.has("endDate") ? sdf.parse(promotionJSON.getString("endDate")) : null;
            float maxDiscount = promotionJSON.has("maxDiscount") ? (float) promotionJSON.getDouble("maxDiscount") : (float) 100.0;
            String id = promotionJSON.has("_id") ? promotionJSON.getString("_id") : null;
            promotion = new SGPromotion(id,
                    promotionJSON.getInt("type"),
                    percentage,
                    amount,
                    startDate,
                    endDate,
                    promotionJSON.getInt("times"),
                    maxDiscount);
        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            promotion = new SGPromotion(null, null, null, null, null, null, null, null);
            promotion.setValid(false);
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            promotion = new SGPromotion(null, null, null, null, null, null, null, null);
            promotion.setValid(false);
        }
        return promotion;
    }

    /**
     * Each array entry wraps the promotion object and holds times beside it. The count is copied
     * into the inner object, changing that JSON in place, because parsePromotion reads times from
     * the object it receives. Entries missing either part are skipped.
     */
    public static List<SGPromotion> parsePromotions(JSONArray promotionsJSON) {
        List<SGPromotion> promotions = new ArrayList<>();
        for (int i = 0; i < promotionsJSON.length(); i++) {
            try {
                JSONObject promotionJSON = promotionsJSON.getJSONObject(i);
                JSONObject innerPromotionJSON = promotionJSON.getJSONObject("promotion");
                innerPromotionJSON.put("times", promotionJSON.getInt("times"));
                promotions.add(parsePromotion(innerPromotionJSON));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return promotions;
    }
}
