/*
 * Shows one wish's progress and lets the user close it or, once the target is met, delete it.
 * Progress compares SavingsStore.getTotalSaved() with the wish's target, so every wish is measured
 * against that one figure. The delete button reports "del" through the callback and then removes
 * the view from its DialogContainer by the alert_wish_detail id; keep and ok only remove it.
 */
package com.telmenia.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gaoge.ricehappy.R;

public class WishDetailDialog extends FrameLayout {

    private Context context = null;
    private DialogContainer host = null;
    private DialogContainer.ActionCallback callback = null;

    /**
     * Read once, in setupViews; the labels, bar and button states are fixed at construction.
     */
    private SavingsStore.Wish wish = null;

    private TextView nameLabel = null;
    private TextView currentLabel = null;
    private TextView targetLabel = null;

    private ProgressBar progressBar = null;
    private TextView progressLabel = null;

    public WishDetailDialog(Context context, DialogContainer inHost, SavingsStore.Wish inWish, DialogContainer.ActionCallback callback) {
        super(context);

        this.context = context;
        host = inHost;
        this.callback = callback;
        wish = inWish;
        setupViews();
    }

    private void dismiss()
    {
        if( host != null)
        {
            // Also hides the soft keyboard before removal.
            host.removeDialog(R.layout.alert_wish_detail);
        }
    }

    private void setupViews()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_wish_detail,this);

        nameLabel = view.findViewById(R.id.lab_name);
        currentLabel = view.findViewById(R.id.lab_cur_amount);
        targetLabel = view.findViewById(R.id.lab_dst_amount);
        progressLabel = view.findViewById(R.id.lab_progress);
        progressBar = view.findViewById(R.id.wish_progress_bar);

        ButtonView btnDel = view.findViewById(R.id.btn_del);
        btnDel.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View sender) {
                if( callback != null)
                {
                    // The value is an empty string that the caller does not read; the callback
                    // runs first so the store changes before the view goes.
                    callback.onResult("del","");
                }
                dismiss();
            }
        });

        ButtonView btnKeep = view.findViewById(R.id.btn_keep);
        btnKeep.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View sender) {
                dismiss();
            }
        });

        ButtonView btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View sender) {
               dismiss();
            }
        });

        // The wish supplies only its target; the saved side is the store-wide getTotalSaved value.
        long currentAmount = SavingsStore.getTotalSaved();

        // The percent is an integer: 300 saved toward 1000 gives 30, and 1500 toward 1000 gives
        // 150, which is capped below. A target of 0 is reached at once.
        int progressPercent = wish.targetAmount == 0 ? 100 : (int)(currentAmount * 100 / wish.targetAmount);

        // The bar and percent label stop at 100 while the amount labels still show the raw
        // figures, for example 1500 against a target of 1000.
        progressPercent = progressPercent >100 ? 100 :progressPercent;

        nameLabel.setText(wish.name);

        targetLabel.setText(wish.targetAmount + "");
        currentLabel.setText(currentAmount + "");
        progressBar.setProgress(progressPercent);
        progressLabel.setText(progressPercent + "%");

        // Until the target is reached only "ok" is shown; afterwards "keep" and "delete"
        btnOk.setVisibility(currentAmount < wish.targetAmount ? View.VISIBLE : View.INVISIBLE);
        // btnOk and btnKeep both only dismiss; they differ just in which state shows them.
        btnKeep.setVisibility(currentAmount >= wish.targetAmount ? View.VISIBLE : View.INVISIBLE);
        btnDel.setVisibility(currentAmount < wish.targetAmount ? View.INVISIBLE : View.VISIBLE);
    }
}
