/*
 * Robolectric tests of the picture screen. ActivityScience reads type, index and count extras and
 * adds one ImageView per picture to a LinearLayout. A picture whose asset is missing shows
 * img_placeholder.
 */
package com.telmenia.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gaoge.ricehappy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityScienceTest {

    /**
     * Type and index are always 1, so only count varies between tests.
     */
    private static Intent intent(int count) {
        return new Intent().putExtra("type", 1).putExtra("index", 1).putExtra("count", count);
    }

    private static LinearLayout start(int count) {
        return Robolectric.buildActivity(ActivityScience.class, intent(count)).setup().get().findViewById(R.id.science_linelayout);
    }

    @Test
    public void showsAssetPicturesOrThePlaceholder() {
        LinearLayout images = start(2);
        assertEquals(2, images.getChildCount());
        BitmapDrawable first = (BitmapDrawable) ((ImageView) images.getChildAt(0)).getDrawable();
        // The first picture's asset decodes to 64 by 48 pixels. The second has no asset and falls
        // back to the placeholder.
        assertEquals(64, first.getBitmap().getWidth());
        assertEquals(48, first.getBitmap().getHeight());
        ImageView second = (ImageView) images.getChildAt(1);
        assertEquals(R.drawable.img_placeholder, shadowOf(second.getDrawable()).getCreatedFromResId());

        // A count of 0 adds no views.
        assertEquals(0, start(0).getChildCount());
    }

    @Test
    public void aNewIntentReplacesTheImages() {
        ActivityController<ActivityScience> controller = Robolectric.buildActivity(ActivityScience.class, intent(2)).setup();
        // A new intent with count 1 replaces the two views instead of adding to them.
        controller.newIntent(intent(1));
        assertEquals(1, controller.get().<LinearLayout>findViewById(R.id.science_linelayout).getChildCount());
    }
}
