/*
 * Provides the new-plan form as a view that inflates alert_plan into itself and reads a name and
 * an amount. Cancel just removes the form from its DialogContainer. Confirm requires both fields
 * to be non-empty, parses the amount as a long, hands a JSONObject with name and amount to the
 * callback under the tag "confirm", and then removes itself. Removal uses the alert_plan layout
 * id, so the caller must have registered the view under that same id.
 */
package com.telmenia.tools;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.gaoge.ricehappy.R;

import org.json.JSONObject;

public class NewPlanDialog extends FrameLayout {

    private Context context = null;
    private DialogContainer host = null;
    private DialogContainer.ActionCallback callback = null;

    private EditText nameInput = null;
    private EditText amountInput = null;

    public NewPlanDialog(Context context,DialogContainer inHost,DialogContainer.ActionCallback inCallback) {
        super(context);

        this.context = context;
        host = inHost;
        callback = inCallback;

        setupViews();
    }

    private void dismiss()
    {
        if( host != null)
        {
            // removeDialog also hides the soft keyboard and returns false if nothing is stored
            // under this id.
            host.removeDialog(R.layout.alert_plan);
        }
    }

    private void setupViews()
    {
        // Inflating with this as root attaches the form's content directly to this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_plan,this);

        nameInput = view.findViewById(R.id.txt_plan_name);
        amountInput = view.findViewById(R.id.txt_plan_amount);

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

                // Trimming means input of only spaces counts as empty and is rejected.
                String name = nameInput.getText().toString().trim();
                String amount = amountInput.getText().toString().trim();

                // Empty input is only logged; the form stays open.
                if( name.length() ==0 || amount.length() == 0)
                {
                    Log.e("测试","错误：输入错误");
                    return;
                }

                try
                {
                    // JSONObject.put can throw the checked JSONException, and Long.parseLong
                    // throws NumberFormatException for text such as 12.5 or a value past the long
                    // range, so both land in the catch. A leading minus, as in -50, parses.
                    JSONObject obj = new JSONObject();
                    obj.put("name",name);
                    obj.put("amount",Long.parseLong(amount));

                    if( callback != null)
                    {
                        // The callback runs before dismiss, so the caller's store update happens
                        // while the form is still attached.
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
