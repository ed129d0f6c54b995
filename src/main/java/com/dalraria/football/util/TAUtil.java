/*
 * Builds analytics event fields for each step of a purchase flow, all under the event name
 * t_pay_flow_step. Each trace method creates a list, passes it to CommonEvent.create, then appends
 * its fields. pay_setp marks the step: 1 for start, 2 for waiting, 3 for success and 4 for
 * failure. Only the failure step adds a reason, and only the steps that have an order include
 * order_id and cost.
 */
package com.dalraria.football.util;

import com.google.gson.Gson;
import com.dalraria.football.data.CommonEvent;

import java.util.ArrayList;

public class TAUtil {

    private static Gson gson = new Gson();

    public static String parseProductID(String productId) {
        try {
            // Strips the fixed package prefix, so "com.dalraria.mcjm.google.gem_10" becomes
            // "gem_10"; a null productId throws NullPointerException, which is caught and yields
            // "0".
            return productId.replace("com.dalraria.mcjm.google.", "");
        } catch (RuntimeException e) {
            return "0";
        }
    }

    public static void tracePurchaseFail(String orderId, String productId, long price, int error) {
        String evnetName = "t_pay_flow_step";
        ArrayList<CommonEvent.EventData> eventData = new ArrayList<>();
        // The same list object is handed over before any entries are added to it.
        CommonEvent.create(evnetName, eventData);
        // The first argument to EventData.create is 1 only for order_id and 0 for every other
        // field.
        eventData.add(CommonEvent.EventData.create(1, "order_id", orderId));
        eventData.add(CommonEvent.EventData.create(0, "product_id", parseProductID(productId)));
        eventData.add(CommonEvent.EventData.create(0, "product_cnt", "1"));
        eventData.add(CommonEvent.EventData.create(0, "pay_setp", "4"));
        eventData.add(CommonEvent.EventData.create(0, "reason", String.valueOf(error)));
        // Cost is price divided by 10000 with integer truncation, so 9990000 gives "999" and 15000
        // gives "1".
        eventData.add(CommonEvent.EventData.create(0, "cost", String.valueOf(price / 10000L)));
    }

    public static void tracePurchaseSuccess(String orderId, String productId, long price) {
        String evnetName = "t_pay_flow_step";
        ArrayList<CommonEvent.EventData> eventData = new ArrayList<>();
        CommonEvent.create(evnetName, eventData);
        eventData.add(CommonEvent.EventData.create(1, "order_id", orderId));
        eventData.add(CommonEvent.EventData.create(0, "product_id", parseProductID(productId)));
        eventData.add(CommonEvent.EventData.create(0, "product_cnt", "1"));
        eventData.add(CommonEvent.EventData.create(0, "pay_setp", "3"));
        eventData.add(CommonEvent.EventData.create(0, "cost", String.valueOf(price / 10000L)));
    }

    public static void tracePurchaseWaiting(String orderId, String productId, long price) {
        String evnetName = "t_pay_flow_step";
        ArrayList<CommonEvent.EventData> eventData = new ArrayList<>();
        CommonEvent.create(evnetName, eventData);
        eventData.add(CommonEvent.EventData.create(1, "order_id", orderId));
        eventData.add(CommonEvent.EventData.create(0, "product_id", parseProductID(productId)));
        eventData.add(CommonEvent.EventData.create(0, "product_cnt", "1"));
        eventData.add(CommonEvent.EventData.create(0, "pay_setp", "2"));
        eventData.add(CommonEvent.EventData.create(0, "cost", String.valueOf(price / 10000L)));
    }

    public static void traceStartPurchase(String productId) {
        String evnetName = "t_pay_flow_step";
        ArrayList<CommonEvent.EventData> eventData = new ArrayList<>();
        CommonEvent.create(evnetName, eventData);
        eventData.add(CommonEvent.EventData.create(0, "product_id", parseProductID(productId)));
        eventData.add(CommonEvent.EventData.create(0, "product_cnt", "1"));
        eventData.add(CommonEvent.EventData.create(0, "pay_setp", "1"));
    }

}
