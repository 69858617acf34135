/*
 * Feedback form. Three type labels act as a single-choice selector, and the submit button checks
 * that the content field is not blank before sending an HTTP request. The button stays disabled
 * from sending until the request callback reports back; the success or failure toast then
 * re-enables it. Toasts raised from the callback are posted through runOnUiThread.
 */
package com.telmenia.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.app.util.HttpRequest;

import com.gaoge.ricehappy.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeedback extends FragmentActivity {

    private final String tag = ActivityFeedback.class.getName();

    /**
     * Stays -1 until onCreate calls selectType(0), so that first call is not skipped by the
     * same-index check.
     */
    private int selectedIndex = -1;
    private Activity activity = null;
    /**
     * Static, filled from resources in onCreate before the first selectType uses them.
     */
    private static int selectedColor;
    private static int normalColor;

    List<TextView> typeViews = new ArrayList<TextView>();

    Button submitButton = null;
    EditText contentInput = null;
    EditText phoneInput = null;

    private void showSubmitSuccessToast() {
        submitButton.setEnabled(true);
        Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
    }

    private void showSubmitFailedToast() {
        submitButton.setEnabled(true);
        Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-enables the button like the other toasts do, though the empty-input path returns before
     * disabling it.
     */
    private void showEmptyInputToast() {
        submitButton.setEnabled(true);
        Toast.makeText(activity, "内容输入为空", Toast.LENGTH_SHORT).show();
    }

    private void selectType(int index) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < typeViews.size(); ++i) {
            // Repaints every label, so the previously selected one returns to normalColor.
            int color = i == index ? selectedColor : normalColor;
            typeViews.get(i).setBackgroundColor(color);
        }
    }

    private void postEmptyInputToast() {
        activity.runOnUiThread(() -> showEmptyInputToast());
    }

    private void onFeedbackResult(int code, String result) {
        Log.i(tag, "反馈结果" + code);
        // The toast and the button re-enable are posted to the UI thread. A failed request keeps
        // both fields, so the feedback can be sent again.
        if (code < 200 || code >= 300) {
            activity.runOnUiThread(() -> showSubmitFailedToast());
            return;
        }
        activity.runOnUiThread(() -> showSubmitSuccessToast());
        contentInput.setText("");
        phoneInput.setText("");
    }

    private void submitFeedback() {
        String content = contentInput.getText().toString();
        // Whitespace at the ends is trimmed and inner spaces removed, so input made only of spaces
        // counts as empty.
        content = content.trim().replace(" ", "");
        if (content.isEmpty()) {
            postEmptyInputToast();
            return;
        }
        // Disabled before the request so repeated taps cannot send duplicates; only the result
        // toasts turn it back on.
        submitButton.setEnabled(false);
        String url = "https://www.baidu.com";
        HttpRequest.request(url, (int code, String result) -> {
            onFeedbackResult(code, result);
        });
    }

    private void onTypeClicked(int index, View view) {
        selectType(index);
    }

    private void onSubmitClicked(View view) {
        Log.i(tag, "点击，提交反馈内容");
        // The scale-down animation plays on every tap, even when submitFeedback then rejects empty
        // input.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.btn_scale_down);
        submitButton.startAnimation(anim);
        submitFeedback();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Toasts and runOnUiThread calls go through this field, so it is set before any listener
        // is installed.
        activity = this;

        normalColor = getResources().getColor(R.color.color_type_normal);
        selectedColor = getResources().getColor(R.color.color_type_selected);

        int[] ids = { R.id.setting_type_01, R.id.setting_type_02, R.id.setting_type_03 };
        for (int i = 0; i < ids.length; ++i) {
            TextView view = findViewById(ids[i]);
            typeViews.add(view);
            final int index = i;
            // index is copied into a final local so each listener reports its own position.
            view.setOnClickListener((View tv) -> { onTypeClicked(index, tv); });
        }
        selectType(0);

        submitButton = findViewById(R.id.feedback_btn_summit);
        submitButton.setOnClickListener((View view) -> { onSubmitClicked(view); });
        
        FrameLayout buttonBack = findViewById(R.id.feedback_btn_back);
        buttonBack.setOnClickListener((View view) -> { onBackClicked(view); });

        contentInput = findViewById(R.id.feedback_txt_input);
        phoneInput = findViewById(R.id.feedback_txt_phone);
    }

}
