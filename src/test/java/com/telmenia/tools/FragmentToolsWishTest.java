/*
 * Robolectric tests that drive the wish tab of ActivityTools. They add a wish through its dialog,
 * open the wish's detail dialog and delete the wish. They check the detail dialog's amounts,
 * percent, progress bar and button visibility against the total saved in SavingsStore plans.
 * Dialogs are views added under the activity's root, and wishes and plans live in SavingsStore, so
 * they outlast a recreated activity.
 */
package com.telmenia.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gaoge.ricehappy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentToolsWishTest {

    /**
     * JUnit creates a new test instance for each test method, so each test starts with its own
     * freshly set-up activity.
     */
    private ActivityTools activity = Robolectric.setupActivity(ActivityTools.class);

    private ViewGroup dialogs() {
        // Dialogs are children of root_parent's second child, so counting this group's children
        // tells whether a dialog is still open.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.root_parent)).getChildAt(1);
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Runs work the click posted to the main looper, so the asserts see the updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View wishRow(int position) {
        GridView grid = activity.findViewById(R.id.wish_grid_view);
        // Builds the row straight from the adapter, so the test does not depend on the grid having
        // been laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private void saveInPlans(long amount) {
        // Leaves exactly one plan holding the given amount, so the saved total equals that amount
        // and the plan's 5000 target plays no part.
        SavingsStore.getPlans().clear();
        SavingsStore.addPlan("P", 5000);
        SavingsStore.depositToPlan(SavingsStore.getPlans().get(0).id, amount);
    }

    /** Visibility of ok, keep and delete: 0 visible, 4 invisible. */
    private String detailButtons() {
        // Lookups take the first match in the dialog group, so only one detail dialog may be
        // attached when this is called.
        return dialogs().findViewById(R.id.btn_ok).getVisibility() + " "
                + dialogs().findViewById(R.id.btn_keep).getVisibility() + " "
                + dialogs().findViewById(R.id.btn_del).getVisibility();
    }

    @Test
    public void addOpenDetailAndDelete() {
        click(screen(), R.id.tools_tab_bg2);
        assertEquals(View.VISIBLE, screen().findViewById(R.id.wish_node_empty).getVisibility());

        click(screen(), R.id.btn_add_first);
        ((EditText) dialogs().findViewById(R.id.txt_wish_name)).setText("X");
        ((EditText) dialogs().findViewById(R.id.txt_wish_amount)).setText("1000");
        click(dialogs(), R.id.btn_confirm);
        assertEquals(View.INVISIBLE, screen().findViewById(R.id.wish_node_empty).getVisibility());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.wish_node_wishs).getVisibility());
        assertEquals("X", text(wishRow(0), R.id.lab_name));

        saveInPlans(300);
        click(wishRow(0), R.id.img_wish);
        // 300 saved against a 1000 target gives 30%.
        assertEquals("X 300 1000 30%", text(dialogs(), R.id.lab_name) + " " + text(dialogs(), R.id.lab_cur_amount)
                + " " + text(dialogs(), R.id.lab_dst_amount) + " " + text(dialogs(), R.id.lab_progress));
        // Below the target only OK is visible.
        assertEquals("0 4 4", detailButtons());
        click(dialogs(), R.id.btn_ok);
        assertEquals(0, dialogs().getChildCount());

        // Recreating the activity still shows the wish, because the list is rebuilt from
        // SavingsStore.
        activity = Robolectric.setupActivity(ActivityTools.class);
        click(screen(), R.id.tools_tab_bg2);
        assertEquals("X", text(wishRow(0), R.id.lab_name));
        // 1500 saved against 1000 shows 100%, not 150%.
        saveInPlans(1500);
        click(wishRow(0), R.id.img_wish);
        assertEquals("100%", text(dialogs(), R.id.lab_progress));
        click(dialogs(), R.id.btn_del);
        assertEquals(0, SavingsStore.getWishes().size());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.wish_node_empty).getVisibility());
    }

    @Test
    public void percentCapAndButtonsSplitAtTarget() {
        SavingsStore.Wish wish = new SavingsStore.Wish();
        wish.name = "X";
        wish.targetAmount = 1000;
        // 999 must give 99%, not 100% from rounding 99.9. Reaching or passing the target swaps OK
        // for keep and delete.
        long[] saved = { 999, 1000, 1001 };
        String[] percents = { "99%", "100%", "100%" };
        String[] buttons = { "0 4 4", "4 0 0", "4 0 0" };
        for (int i = 0; i < saved.length; i++) {
            saveInPlans(saved[i]);
            WishDetailDialog dialog = new WishDetailDialog(activity, null, wish, null);
            dialogs().addView(dialog);
            assertEquals(percents[i], text(dialog, R.id.lab_progress));
            assertEquals(percents[i].equals("100%") ? 100 : 99,
                    ((ProgressBar) dialog.findViewById(R.id.wish_progress_bar)).getProgress());
            assertEquals(buttons[i], detailButtons());
            // Detached so the next pass reads the new dialog's buttons.
            dialogs().removeView(dialog);
        }
        // A zero target counts as reached, giving 100% rather than a division error.
        wish.targetAmount = 0;
        saveInPlans(0);
        dialogs().addView(new WishDetailDialog(activity, null, wish, null));
        assertEquals("100%", text(dialogs(), R.id.lab_progress));
    }
}
