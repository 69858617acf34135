/*
 * Provides the deposit form for one savings plan, built from alert_cun. On creation it shows how
 * much of the plan's target is left; confirm parses the entered amount as a long and passes a
 * JSONObject holding it to the callback with the tag "confirm", then removes the form. Cancel only
 * removes it. Removal goes through the alert_cun id, so the caller must have registered the view
 * under that id.
 */
package com.telmenia.tools;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gaoge.ricehappy.R;

import org.json.JSONObject;

public class SavePlanDialog extends FrameLayout {

    private Context context = null;
    private DialogContainer host = null;
    private DialogContainer.ActionCallback callback = null;

    /**
     * Read once, in setupViews, for the remaining-amount line; that text is set only then.
     */
    private SavingsStore.SavingsPlan plan = null;

    private TextView remainingLabel = null;
    private EditText amountInput = null;

    public SavePlanDialog(Context context,DialogContainer inHost,SavingsStore.SavingsPlan inPlan,DialogContainer.ActionCallback inCallback) {
        super(context);
        this.context = context;
        plan = inPlan;
        host = inHost;
        callback = inCallback;

        setupViews();
    }

    private void dismiss()
    {
        if( host != null)
        {
            // Also hides the soft keyboard; nothing is removed if no view is stored under this id.
            host.removeDialog(R.layout.alert_cun);
        }
    }

    private void setupViews()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_cun,this);

        amountInput = view.findViewById(R.id.txt_plan_amount);
        remainingLabel = view.findViewById(R.id.lab_rem_amount);

        // Not clamped: target 1000 with 250 saved shows 750, and 1000 with 1200 saved shows -200.
        remainingLabel.setText(String.format("计划存钱目标剩余：%d", plan.targetAmount - plan.savedAmount));

        ButtonView btnCancel = view.findViewById(R.id.btn_cancel);
        ButtonView btnConfirm = view.findViewById(R.id.btn_confirm);

        btnCancel.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View sender) {
                dismiss();
            }
        });

        btnConfirm.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View sender) {

                // Trimmed, so an entry of spaces alone counts as empty.
                String amount = amountInput.getText().toString().trim();

                // Blank input is only logged, leaving the form open.
                if( amount.length() ==0)
                {
                    Log.e("测试","错误：输入错误");
                    return;
                }

                try
                {
                    JSONObject obj = new JSONObject();
                    // Text such as 20.5, or a number past the long range, makes parseLong throw
                    // and the catch returns before dismiss; -30 parses.
                    obj.put("amount",Long.parseLong(amount));

                    if( callback != null)
                    {
                        // The callback runs before dismiss, so the deposit is stored while the
                        // form is still attached.
                        callback.onResult("confirm",obj);
                    }
                }
                catch (Exception e)
                {
                    Log.e("测试-错误",e.getMessage());
                    return;
                }

                // Reached only when the amount parsed; a parse failure keeps the panel open.
                dismiss();
            }
        });
    }
}
