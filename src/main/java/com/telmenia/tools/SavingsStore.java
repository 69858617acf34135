/*
 * Keeps savings plans and wishes in two static lists and mirrors them to a private
 * SharedPreferences file as two JSON array strings. load must run first, because it binds the
 * preferences and refills the lists. Every mutator then changes a list and calls save, which
 * rewrites both arrays in full. getPlans and getWishes hand out the live lists, not copies.
 */
package com.telmenia.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Savings plans and wishes. The lists are created once and only cleared and refilled, so the
 * adapters that keep them always see the current data. Every change is saved to SharedPreferences.
 */
public class SavingsStore {

    /**
     * One plan. id is the key that depositToPlan matches on, and both amounts are whole numbers
     * held as long.
     */
    public static class SavingsPlan {
        public long id;
        public String name;
        public long targetAmount;
        public long savedAmount;
    }

    public static class Wish {
        public String name;
        public long targetAmount;
    }

    private static final ArrayList<SavingsPlan> plans = new ArrayList<SavingsPlan>();
    private static final ArrayList<Wish> wishes = new ArrayList<Wish>();
    private static SharedPreferences prefs = null;

    /**
     * Calling load again rereads the stored data into the same list objects. If an entry lacks a
     * key or has the wrong type, reading stops there: entries before it stay in the lists, and if
     * the bad entry is a plan, no wishes are read.
     */
    public static void load(Context context) {
        prefs = context.getSharedPreferences("savings", Context.MODE_PRIVATE);
        plans.clear();
        wishes.clear();
        try {
            // A missing key reads as an empty array, so a first run loads two empty lists.
            JSONArray planArray = new JSONArray(prefs.getString("plans", "[]"));
            for (int i = 0; i < planArray.length(); i++) {
                JSONObject obj = planArray.getJSONObject(i);
                SavingsPlan plan = new SavingsPlan();
                plan.id = obj.getLong("id");
                plan.name = obj.getString("name");
                plan.targetAmount = obj.getLong("targetAmount");
                plan.savedAmount = obj.getLong("savedAmount");
                plans.add(plan);
            }
            JSONArray wishArray = new JSONArray(prefs.getString("wishes", "[]"));
            for (int i = 0; i < wishArray.length(); i++) {
                JSONObject obj = wishArray.getJSONObject(i);
                Wish wish = new Wish();
                wish.name = obj.getString("name");
                wish.targetAmount = obj.getLong("targetAmount");
                wishes.add(wish);
            }
        } catch (Exception e) {
            Log.e("SavingsStore", "load failed: " + e);
        }
    }

    /**
     * apply writes to disk asynchronously. If load has not run, prefs is null, the resulting
     * exception is logged, and nothing is stored.
     */
    private static void save() {
        try {
            JSONArray planArray = new JSONArray();
            for (SavingsPlan plan : plans) {
                planArray.put(new JSONObject().put("id", plan.id).put("name", plan.name)
                        .put("targetAmount", plan.targetAmount).put("savedAmount", plan.savedAmount));
            }
            JSONArray wishArray = new JSONArray();
            for (Wish wish : wishes) {
                wishArray.put(new JSONObject().put("name", wish.name).put("targetAmount", wish.targetAmount));
            }
            prefs.edit().putString("plans", planArray.toString()).putString("wishes", wishArray.toString()).apply();
        } catch (Exception e) {
            Log.e("SavingsStore", "save failed: " + e);
        }
    }

    public static ArrayList<SavingsPlan> getPlans() {
        return plans;
    }

    public static ArrayList<Wish> getWishes() {
        return wishes;
    }

    public static void addPlan(String name, long amount) {
        SavingsPlan plan = new SavingsPlan();
        // The new id is one more than the largest existing id, or 0 for an empty list; with ids 0
        // and 3 it becomes 4. With ids 0, 1 and 2, removing 2 means the next plan gets 2 again.
        for (SavingsPlan other : plans) {
            plan.id = Math.max(plan.id, other.id + 1);
        }
        plan.name = name;
        plan.targetAmount = amount;
        plans.add(plan);
        save();
    }

    public static void depositToPlan(long id, long amount) {
        // Every plan with this id gets the amount. An unknown id changes nothing, but save still
        // runs.
        for (SavingsPlan plan : plans) {
            if (plan.id == id) {
                plan.savedAmount += amount;
            }
        }
        save();
    }

    public static void removePlan(SavingsPlan plan) {
        // Removal is by reference, since SavingsPlan doesn't override equals, so the caller must
        // pass an object taken from getPlans.
        plans.remove(plan);
        save();
    }

    public static void addWish(String name, long amount) {
        Wish wish = new Wish();
        wish.name = name;
        wish.targetAmount = amount;
        wishes.add(wish);
        save();
    }

    public static void removeWish(Wish wish) {
        wishes.remove(wish);
        save();
    }

    /**
     * Only plans are summed, because wishes carry no saved amount.
     */
    public static long getTotalSaved() {
        long total = 0;
        for (SavingsPlan plan : plans) {
            total += plan.savedAmount;
        }
        return total;
    }
}
