/*
 * Robolectric tests of the arithmetic practice screen. ActivityMath takes a type extra from 0 to
 * 3, one per operator, and fills a GridView with ten rows, each with two operands and an answer
 * field. The helpers read a row, work out its answer with solve, and type text into it. submit
 * clicks the action button and idles the main looper; the result then shows in each row's badge
 * drawable and in the button label.
 */
package com.telmenia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaoge.ricehappy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMathTest {

    private static ActivityMath start(int type) {
        Intent intent = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(ActivityMath.class, intent).setup().get();
    }

    /**
     * getChildAt reads laid-out children, so all ten rows must be laid out, which
     * everyOperatorGivesTenWholeAnswers checks.
     */
    private static View row(ActivityMath activity, int i) {
        return activity.<GridView>findViewById(R.id.math_grid_view).getChildAt(i);
    }

    private static int number(View row, int id) {
        return Integer.parseInt(((TextView) row.findViewById(id)).getText().toString());
    }

    /**
     * This is the resource id the badge drawable was created from; it shows either the row number
     * or the right or wrong result.
     */
    private static int badge(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.calc_item_idx)).getDrawable()).getCreatedFromResId();
    }

    private static void answer(View row, String text) {
        ((EditText) row.findViewById(R.id.calc_txt_ret)).setText(text);
    }

    private static void submit(ActivityMath activity) {
        activity.findViewById(R.id.math_btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The whole answer of a row, checked to be whole and not negative. */
    private static int solve(View row) {
        // The asserts fail the test if a generated question has a negative operand, a subtrahend
        // larger than the minuend, or an uneven division.
        int a = number(row, R.id.calc_data_1);
        int b = number(row, R.id.calc_data_2);
        String op = ((TextView) row.findViewById(R.id.calc_math_type)).getText().toString();
        assertTrue(a >= 0 && b >= 0);
        switch (op) {
            case "+": return a + b;
            case "-": assertTrue(a >= b); return a - b;
            case "×": return a * b;
            // Division must be exact with a divisor above zero: 12 ÷ 4 gives 3, while 13 ÷ 4
            // fails.
            default: assertTrue(b > 0 && a % b == 0); return a / b;
        }
    }

    @Test
    public void roundMarksRightAndWrongThenStartsOver() {
        // Type 3 is division.
        ActivityMath activity = start(3);
        for (int i = 0; i < 10; i++) {
            // Row 0 gets its answer plus one, so exactly one row is wrong.
            answer(row(activity, i), String.valueOf(solve(row(activity, i)) + (i == 0 ? 1 : 0)));
        }
        submit(activity);
        // math_btn10_12 marks a wrong row and math_btn10_11 a right one.
        assertEquals(R.drawable.math_btn10_12, badge(row(activity, 0)));
        for (int i = 1; i < 10; i++) {
            assertEquals(R.drawable.math_btn10_11, badge(row(activity, i)));
        }
        TextView label = activity.findViewById(R.id.math_lab_action);
        assertEquals("继续挑战", label.getText().toString());

        // A second submit starts a new round: the badges go back to the numbered ones, from
        // math_btn10_1 for the first row to math_btn10_10 for the tenth, and the answers are
        // emptied.
        submit(activity);
        assertEquals("提交答案", label.getText().toString());
        assertEquals(R.drawable.math_btn10_1, badge(row(activity, 0)));
        assertEquals(R.drawable.math_btn10_10, badge(row(activity, 9)));
        assertEquals("", ((EditText) row(activity, 9).findViewById(R.id.calc_txt_ret)).getText().toString());

        activity.findViewById(R.id.math_btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyOperatorGivesTenWholeAnswers() {
        String[] symbols = { "+", "-", "×", "÷" };
        for (int type = 0; type < 4; type++) {
            ActivityMath activity = start(type);
            // Every type gives ten rows.
            assertEquals(10, activity.<GridView>findViewById(R.id.math_grid_view).getChildCount());
            for (int i = 0; i < 10; i++) {
                assertEquals(symbols[type], ((TextView) row(activity, i).findViewById(R.id.calc_math_type)).getText().toString());
                // solve is called here only for its assertions.
                solve(row(activity, i));
            }
        }
    }

    @Test
    public void emptyOrNonDigitRowStopsTheCheck() {
        // Nine rows are answered and the last is left empty.
        ActivityMath activity = start(0);
        for (int i = 0; i < 9; i++) {
            answer(row(activity, i), String.valueOf(solve(row(activity, i))));
        }
        submit(activity);
        assertEquals("有题目尚未答完", ShadowToast.getTextOfLatestToast());
        // Text that isn't digits gives a different toast from an empty field.
        answer(row(activity, 9), "ab");
        submit(activity);
        assertEquals("请输入数字答案", ShadowToast.getTextOfLatestToast());
        // Neither failed check marked any row or ended the round.
        assertEquals(R.drawable.math_btn10_1, badge(row(activity, 0)));
        assertEquals("提交答案", activity.<TextView>findViewById(R.id.math_lab_action).getText().toString());
    }
}
