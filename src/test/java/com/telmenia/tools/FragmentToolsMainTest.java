/*
 * Robolectric tests of the savings tab in ActivityTools. Plans are added through a dialog, money
 * is deposited per row, and rows are deleted; the saved, target and remaining labels are checked
 * along with SavingsStore's lists. Dialogs live in the second child of root_parent, so a child
 * count of 0 means no dialog is open. The size checks rely on each test starting with an empty
 * store.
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
public class FragmentToolsMainTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private ActivityTools activity = Robolectric.setupActivity(ActivityTools.class);

    /** The dialog layer that ActivityTools adds over the tab content. */
    private ViewGroup dialogs() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.root_parent)).getChildAt(1);
    }

    private void fill(int id, String text) {
        ((EditText) dialogs().findViewById(id)).setText(text);
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addPlan(String name, String amount) {
        click(activity.getWindow().getDecorView(), R.id.btn_add_plan);
        fill(R.id.txt_plan_name, name);
        fill(R.id.txt_plan_amount, amount);
        click(dialogs(), R.id.btn_confirm);
    }

    private View row(int position) {
        GridView grid = activity.findViewById(R.id.tools_grid_view);
        // getView with no recycled view builds a fresh row from the adapter's current data,
        // whatever the grid has laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Saved, target and remaining amounts joined by spaces, such as "250 1500 1250".
     */
    private String totals() {
        return text(activity.getWindow().getDecorView(), R.id.lab_cur_amount) + " "
                + text(activity.getWindow().getDecorView(), R.id.lab_dst_amount) + " "
                + text(activity.getWindow().getDecorView(), R.id.lab_rem_amount);
    }

    @Test
    public void addDepositDeleteAndRestart() {
        addPlan("A", "1000");
        addPlan("B", "500");
        assertEquals(2, SavingsStore.getPlans().size());

        click(row(0), R.id.btn_add);
        // Before any deposit, the dialog shows the whole target as remaining.
        assertEquals("计划存钱目标剩余：1000", text(dialogs(), R.id.lab_rem_amount));
        fill(R.id.txt_plan_amount, "250");
        click(dialogs(), R.id.btn_confirm);
        assertEquals(0, dialogs().getChildCount());
        assertEquals("A", text(row(0), R.id.lab_name));
        assertEquals("250 / 1000", text(row(0), R.id.lab_progress));
        // Progress is a percentage: 250 of 1000 gives 25.
        assertEquals(25, ((ProgressBar) row(0).findViewById(R.id.plan_progress_bar)).getProgress());
        // Remaining is target minus saved: 1500 - 250 = 1250.
        assertEquals("250 1500 1250", totals());

        click(row(1), R.id.btn_del);
        assertEquals("250 1000 750", totals());

        // A new activity reads from storage again, so the deletion and the deposit must both have
        // been saved.
        activity = Robolectric.setupActivity(ActivityTools.class);
        assertEquals(1, activity.<GridView>findViewById(R.id.tools_grid_view).getAdapter().getCount());
        assertEquals("250 / 1000", text(row(0), R.id.lab_progress));
    }

    @Test
    public void remainingStaysZeroWhenMoreIsSaved() {
        addPlan("A", "500");
        click(row(0), R.id.btn_add);
        fill(R.id.txt_plan_amount, "700");
        click(dialogs(), R.id.btn_confirm);
        // Remaining stops at 0 instead of showing 500 - 700 = -200.
        assertEquals("700 500 0", totals());
    }

    @Test
    public void zeroTargetShowsAFullBar() {
        addPlan("A", "0");
        assertEquals("0 / 0", text(row(0), R.id.lab_progress));
        // A zero target counts as complete instead of dividing by zero.
        assertEquals(100, ((ProgressBar) row(0).findViewById(R.id.plan_progress_bar)).getProgress());
    }

    @Test
    public void emptyFieldOrBadNumberKeepsDialog() {
        // An empty name keeps the dialog open, and cancel closes it before the next try.
        addPlan("", "100");
        assertEquals(1, dialogs().getChildCount());
        click(dialogs(), R.id.btn_cancel);

        addPlan("A", "abc");
        assertEquals(1, dialogs().getChildCount());
        // An amount that isn't a number adds nothing to the store.
        assertEquals(0, SavingsStore.getPlans().size());
    }
}
