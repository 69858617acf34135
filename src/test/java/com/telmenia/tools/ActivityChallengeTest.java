/*
 * Robolectric tests of the challenge screen. Each run starts ActivityChallenge with a difficulty
 * from 0 to 2, reads the question on screen, and looks up its answer in the questions.json asset
 * so it can click a right or a wrong option. Marks are checked through the visibility of each
 * option's correct and incorrect images. The lock test relies on input coming back after about a
 * second.
 */
package com.telmenia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaoge.ricehappy.R;

import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityChallengeTest {

    /**
     * These are the keys of questions.json, indexed by the diff extra.
     */
    private static final String[] NAMES = { "简单", "中等", "困难" };
    private static final int[] OPTIONS = { R.id.option_item_1, R.id.option_item_2, R.id.option_item_3, R.id.option_item_4 };

    /**
     * setup drives the activity through create, start and resume, so the first question is on
     * screen when this returns.
     */
    private static ActivityChallenge start(int diff) {
        return Robolectric.buildActivity(ActivityChallenge.class, new Intent().putExtra("diff", diff)).setup().get();
    }

    /** The right option (1..4) of the question shown, looked up in the data file by its subject. */
    private static int rightOption(ActivityChallenge activity, int diff) throws Exception {
        String subject = activity.<TextView>findViewById(R.id.qa_lab_subject).getText().toString();
        try (Scanner scanner = new Scanner(activity.getAssets().open("questions.json"), "UTF-8")) {
            // The \A delimiter makes next return the whole stream as one string.
            JSONArray list = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray(NAMES[diff]);
            for (int i = 0; i < list.length(); i++) {
                JSONObject question = list.getJSONObject(i);
                if (question.getString("subject").equals(subject)) {
                    // Comparing the first option's text also confirms that the options shown
                    // belong to the matched question.
                    TextView first = activity.findViewById(R.id.option_item_1).findViewById(R.id.option_item_text);
                    assertEquals(question.getJSONArray("options").getString(0), first.getText().toString());
                    return question.getInt("answer");
                }
            }
        }
        throw new AssertionError("no question of " + NAMES[diff] + " shown");
    }

    private static View option(ActivityChallenge activity, int index) {
        return activity.findViewById(OPTIONS[index - 1]);
    }

    /**
     * Joins the two visibility codes. View.VISIBLE is 0 and View.INVISIBLE is 4, so "0 4" means
     * only the correct mark shows and "4 0" means only the incorrect one shows.
     */
    private static String marks(View option) {
        return option.findViewById(R.id.option_item_correct).getVisibility() + " "
                + option.findViewById(R.id.option_item_incorrect).getVisibility();
    }

    @Test
    public void rightAndWrongAnswersAreMarked() throws Exception {
        int[] icons = { R.drawable.topic_btn02, R.drawable.topic_btn03, R.drawable.topic_btn04 };
        for (int diff = 0; diff < 3; diff++) {
            ActivityChallenge activity = start(diff);
            ImageView icon = activity.findViewById(R.id.img_difficul);
            // Each difficulty shows its own icon, in the order of icons.
            assertEquals(icons[diff], shadowOf(icon.getDrawable()).getCreatedFromResId());
            int right = rightOption(activity, diff);
            option(activity, right).performClick();
            assertEquals("0 4", marks(option(activity, right)));

            // A fresh activity makes sure the wrong click lands on an unanswered question.
            activity = start(diff);
            // % 4 + 1 moves to the next option and wraps 4 back to 1, so 2 gives 3; any option but
            // the right one is wrong.
            int wrong = rightOption(activity, diff) % 4 + 1;
            option(activity, wrong).performClick();
            assertEquals("4 0", marks(option(activity, wrong)));
        }
    }

    @Test
    public void inputIsLockedForOneSecond() throws Exception {
        ActivityChallenge activity = start(0);
        int right = rightOption(activity, 0);
        View close = activity.findViewById(R.id.btn_close);
        // A wrong answer hides the close button and starts the lock.
        option(activity, right % 4 + 1).performClick();
        assertEquals(View.INVISIBLE, close.getVisibility());
        // Clicked during the lock, the right option shows neither mark.
        option(activity, right).performClick();
        assertEquals("4 4", marks(option(activity, right)));

        // Waits past the second, then runs the pending main-looper tasks so the unlock can take
        // effect.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        option(activity, right).performClick();
        assertEquals("0 4", marks(option(activity, right)));

        // Lets the lock set by the right answer pass as well before closing.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
