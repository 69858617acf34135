/*
 * Runs a single multiple-choice question screen. The intent's difficulty picks a random question
 * from a bundled JSON asset, and its text fills a title and four option views; a tap on an option
 * marks it right or wrong. The awaitingAnswer flag gates taps. Only enableAnswering sets it, on
 * the UI thread, once after setup and again one second after each answer through a Timer. The
 * pending timer is kept in a field so onDestroy can cancel it before it posts back to a finished
 * activity.
 */
package com.telmenia.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaoge.ricehappy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityChallenge extends FragmentActivity {

	private final int[] difficultyIcons = {
			R.drawable.topic_btn02,
			R.drawable.topic_btn03, 
			R.drawable.topic_btn04
	};

	/**
	 * These names are the top-level keys of questions.json. The difficulty extra indexes both this
	 * array and difficultyIcons, so both need three entries in the same order, and a value outside
	 * 0..2 throws here, outside the try block.
	 */
	private String[] difficultyNames = { "简单", "中等", "困难" };

	private Activity activity = null;
	private ImageView closeButton = null;
	private TextView titleView = null;
	private ArrayList<View> optionViews = new ArrayList<View>();
	/**
	 * 1-based, matching the index onOptionClicked derives from the tapped view. It keeps its
	 * previous value if loading a question fails.
	 */
	private int correctIndex = 0;
	private Timer timer = null;
	private boolean awaitingAnswer = false;

	private void setupDifficulty() {
		Bundle args = getIntent().getExtras();
		int difficulty = args.getInt("diff");
		String difficultyName = difficultyNames[difficulty];
		// One question of this difficulty, picked at random from assets/questions.json; its
		// "answer" is the right option, 1..4.
		try (Scanner scanner = new Scanner(getAssets().open("questions.json"), "UTF-8")) {
			JSONArray list = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray(difficultyName);
			JSONObject question = list.getJSONObject(new Random().nextInt(list.length()));
			titleView.setText(question.getString("subject"));
			JSONArray options = question.getJSONArray("options");
			// Fills exactly four options. A question with fewer options makes getString throw and
			// the catch logs it; correctIndex stays unchanged because it is read last.
			for (int i = 0; i < optionViews.size(); ++i) {
				((TextView) optionViews.get(i).findViewById(R.id.option_item_text)).setText(options.getString(i));
			}
			correctIndex = question.getInt("answer");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if the question failed to load, so the screen can still be closed and
		// answering is still enabled.
		closeButton = findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});
		ImageView difficultyIcon = findViewById(R.id.img_difficul);
		difficultyIcon.setImageResource(difficultyIcons[difficulty]);
		postEnableAnswering();
	}
	
	private void enableAnswering() {
		awaitingAnswer = true;
		closeButton.setVisibility(View.VISIBLE);
	}
	
	private void onOptionClicked(View view) {
		// A second tap within the one-second wait does nothing, and the close button stays hidden
		// until the timer re-enables input.
		if (!awaitingAnswer) return;
		awaitingAnswer = false;
		closeButton.setVisibility(View.INVISIBLE);
		int id = view.getId();
		int index = 0;
		// Maps the tapped view to 1..4 so it compares directly with the JSON answer; any other id
		// leaves 0.
		switch (id) {
		case R.id.option_item_1:
			index = 1;
			break;
		case R.id.option_item_2:
			index = 2;
			break;
		case R.id.option_item_3:
			index = 3;
			break;
		case R.id.option_item_4:
			index = 4;
			break;
		}
		// Only the tapped option gets a mark. For example, with answer 3 a tap on option_item_2
		// gives index 2, so its incorrect mark is shown.
		if (index == correctIndex) { // correct
			view.findViewById(R.id.option_item_correct).setVisibility(View.VISIBLE);
			view.findViewById(R.id.option_item_incorrect).setVisibility(View.INVISIBLE);
		} else {
			view.findViewById(R.id.option_item_correct).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.option_item_incorrect).setVisibility(View.VISIBLE);
		}
		final Timer answerTimer = new Timer();
		// Kept so onDestroy can cancel the wait; the task clears it once it fires.
		timer = answerTimer;
		answerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling from inside its only task ends the timer's thread once this run returns.
				answerTimer.cancel();
				timer = null;
				// The task runs on the timer's thread, so re-enabling goes through runOnUiThread.
				postEnableAnswering();
			}
		}, 1000);
	}
	
	private void postEnableAnswering() {
		// On the UI thread, runOnUiThread runs the action at once, so the call made during
		// onCreate enables answering before setup returns.
		activity.runOnUiThread(() -> enableAnswering());
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge);
		// Set before setupDifficulty, because its listeners and UI posts go through this field.
		activity = this;
		titleView = findViewById(R.id.qa_lab_subject);
		optionViews.add(findViewById(R.id.option_item_1));
		optionViews.add(findViewById(R.id.option_item_2));
		optionViews.add(findViewById(R.id.option_item_3));
		optionViews.add(findViewById(R.id.option_item_4));
		for (int i = 0; i < optionViews.size(); ++i) {
			optionViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onOptionClicked(view);
				}
			});
		}
		setupDifficulty();
	}
	
	@Override
	protected void onDestroy() {
		Timer pending = timer;
		if (pending != null) {
			pending.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new extras, which setupDifficulty reads to load a
		// fresh question.
		setIntent(intent);
		setupDifficulty();
	}

}
