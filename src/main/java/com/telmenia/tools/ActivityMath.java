/*
 * Ten-question arithmetic drill. The intent's type picks one of four operators, setupView
 * generates random operand pairs into a JSONArray, and a GridView adapter shows each pair as a row
 * with an answer field. The action button alternates between two stages. In stage 0, checkAnswers
 * validates every field, stores each answer in its question object, swaps each row's number icon
 * for a right or wrong mark, and moves to stage 1. Pressing again calls resetQuiz, which rebinds
 * the same questions with cleared fields. checkAnswers reaches the answer fields through the row
 * views the adapter recorded as it inflated them.
 */
package com.telmenia.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gaoge.ricehappy.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMath extends FragmentActivity {

    /**
     * Indexed by the type extra together with operatorTypes and operatorSymbols, so all three need
     * four entries in matching order.
     */
    private final int[] operatorIcons = {
            R.drawable.math_btn02,
            R.drawable.math_btn03,
            R.drawable.math_btn04,
            R.drawable.math_btn05,
    };

    /**
     * One icon per row position. Its length also fixes the question count at ten, so the adapter
     * never indexes past it.
     */
    private final int[] resultIcons = {
            R.drawable.math_btn10_1,
            R.drawable.math_btn10_2,
            R.drawable.math_btn10_3,
            R.drawable.math_btn10_4,
            R.drawable.math_btn10_5,
            R.drawable.math_btn10_6,
            R.drawable.math_btn10_7,
            R.drawable.math_btn10_8,
            R.drawable.math_btn10_9,
            R.drawable.math_btn10_10,
    };

    private Activity activity = null;
    private QuestionAdapter adapter = null;
    private GridView gridView = null;
    private TextView actionLabel = null;

    /**
     * Codes tested in setupView: 1 adds, 2 subtracts, 3 multiplies, and any other value divides.
     */
    private final int[] operatorTypes = { 1, 2, 3, 4 };
    private final String[] operatorSymbols = { "+", "-", "×", "÷" };
    private String operatorSymbol = "";

    private JSONArray questions = null;
    private int stage = 0;

    private void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    private void postToast(String msg) {
        activity.runOnUiThread(() -> showToast(msg));
    }
    
    // stage 0 - submit
    // stage 1 - continue

    private void checkAnswers() {
        if (stage == 1) { // resubmit
            resetQuiz();
            return;
        }
        try {
            // The first pass validates and records every answer before any row is marked, so one
            // blank or non-numeric field stops the check with no row marked.
            for (int i = 0; i < questions.length(); ++i) {
                // Relies on itemViews holding one view per question, in position order. If fewer
                // views were recorded, get throws and the catch below shows the digits toast.
                View view = adapter.itemViews.get(i);
                EditText inputTxt = view.findViewById(R.id.calc_txt_ret);
                String text = inputTxt.getText().toString().trim();
                if (text.equals("")) {
                    postToast("有题目尚未答完");
                    return;
                }
                // Only digits pass, so "-3" is rejected. A digit string too long for int makes
                // parseInt throw, and the catch below ends the check with the same toast.
                if (!text.matches("^[0-9]*$")) {
                    postToast("请输入数字答案");
                    return;
                }
                int result = Integer.parseInt(text);
                JSONObject question = (JSONObject) questions.get(i);
                // Stored on the question itself so the second pass can compare it with "result".
                question.put("input", result);
            }
            for (int i = 0; i < questions.length(); ++i) {
                JSONObject question = (JSONObject) questions.get(i);
                View view = adapter.itemViews.get(i);
                ImageView indexImg = view.findViewById(R.id.calc_item_idx);
                // optInt falls back to 0, though by this point the first pass has stored an input
                // for every row.
                int resultValue = question.optInt("result");
                int inputValue = question.optInt("input");
                if (resultValue == inputValue) { // correct
                    indexImg.setImageResource(R.drawable.math_btn10_11);
                } else { // incorrect
                    indexImg.setImageResource(R.drawable.math_btn10_12);
                }
            }
            // Reached only when all rows were marked; the next tap then goes to resetQuiz.
            this.stage = 1;
            actionLabel.setText("继续挑战");
        } catch (Exception e) {
            postToast("请输入数字答案");
        }
    }

    /**
     * Rebinding through setItems makes getView clear every answer field and restore each row's
     * number icon. The questions stay the same, so only setupView produces a new set.
     */
    private void resetQuiz() {
        stage = 0;
        actionLabel.setText("提交答案");
        adapter.setItems(questions);
    }

    private void setupView() {
        Bundle args = getIntent().getExtras();
        int type = args.getInt("type");
        // An extra outside 0..3 throws here, and nothing catches it.
        int opType = operatorTypes[type];
        operatorSymbol = operatorSymbols[type];
        ImageView typeImg = findViewById(R.id.math_img_type);
        typeImg.setImageResource(operatorIcons[type]);
        gridView = findViewById(R.id.math_grid_view);
        // Each call builds a new list of ten questions and a new adapter, so a new intent starts
        // from scratch. Answers are whole and not negative: subtraction puts the larger number
        // first, division divides a product by one of its factors.
        questions = new JSONArray();
        Random random = new Random();
        for (int i = 0; i < resultIcons.length; ++i) {
            int a = random.nextInt(10) + 1;
            int b = random.nextInt(10) + 1;
            // Example with a = 3, b = 7: addition gives 3 + 7 = 10, subtraction 7 - 3 = 4,
            // multiplication 3 × 7 = 21, and division 21 ÷ 7 = 3.
            int[] q = opType == 1 ? new int[] { a, b, a + b }
                    : opType == 2 ? new int[] { Math.max(a, b), Math.min(a, b), Math.abs(a - b) }
                    : opType == 3 ? new int[] { a, b, a * b }
                    : new int[] { a * b, b, a };
            try {
                questions.put(new JSONObject().put("num1", q[0]).put("num2", q[1]).put("result", q[2]));
            } catch (Exception e) {}
        }
        // A new adapter also starts a new itemViews list, so answers are never read from the rows
        // of an earlier setup.
        adapter = new QuestionAdapter(questions, activity);
        gridView.setAdapter(adapter);
        actionLabel = findViewById(R.id.math_lab_action);
        // Captured by the listener below, which animates it before checking.
        View submitButton = findViewById(R.id.math_btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.btn_scale_down);
                submitButton.startAnimation(anim);
                checkAnswers();
            }
        });
        ImageView closeButton = findViewById(R.id.math_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        // Puts the label into stage 0 and binds the rows.
        resetQuiz();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math);
        activity = this;
        setupView();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setupView();
    }

    /**
     * Binds the outer class's operatorSymbol and resultIcons into each row. It records every row
     * view it inflates so checkAnswers can reach the answer fields.
     */
    private class QuestionAdapter extends BaseAdapter {

        public ArrayList<View> itemViews = new ArrayList<View>();

        private JSONArray items;
        private Activity context;

        public QuestionAdapter(JSONArray items, Activity context) {
            this.items = items;
            this.context = context;
        }

        public void setItems(JSONArray items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return this.items.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_calc, parent, false);
                // The row root is disabled. itemViews keeps it for checkAnswers, and a recycled
                // convertView is rebound without being added again.
                convertView.setEnabled(false);
                itemViews.add(convertView);
            }
            TextView labNum1 = convertView.findViewById(R.id.calc_data_1);
            TextView labNum2 = convertView.findViewById(R.id.calc_data_2);
            TextView labType = convertView.findViewById(R.id.calc_math_type);
            EditText inputTxt = convertView.findViewById(R.id.calc_txt_ret);
            ImageView indexImg = convertView.findViewById(R.id.calc_item_idx);
            labType.setText(operatorSymbol);
            try {
                JSONObject item = (JSONObject) this.items.get(position);
                indexImg.setImageResource(resultIcons[position]);
                labNum1.setText("" + item.optInt("num1"));
                labNum2.setText("" + item.optInt("num2"));
                // Every bind empties the answer field, so anything that makes the grid rebind a
                // row discards its typed answer.
                inputTxt.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

}
