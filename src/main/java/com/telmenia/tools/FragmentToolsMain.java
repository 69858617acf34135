/*
 * Shows the savings-plan screen: a grid of plans from SavingsStore and three totals for saved,
 * target and remaining amounts. Adding a plan or depositing goes through a dialog view handed to
 * notifyHelper with its layout id. The dialog's callback writes to SavingsStore and then calls
 * refreshSummary, which redraws the grid and recomputes the totals. Deleting from a grid cell
 * takes the same refreshSummary path, and onResume runs it again so the screen picks up changes
 * made while it was away.
 */
package com.telmenia.tools;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gaoge.ricehappy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentToolsMain extends FragmentBase{

    private final String tag = FragmentToolsMain.class.getName();

    /**
     * Set in createContentView; refreshSummary treats a non-null adapter as the sign that the
     * views exist.
     */
    private PlanAdapter planAdapter = null;
    private GridView planGrid = null;

    private TextView remainingAmountView = null;
    private TextView targetAmountView = null;
    private TextView currentAmountView = null;

    @Override
    protected void loadData() {

    }

    @Override
    protected View createContentView() {
        Log.e(tag, "FragmentToolsMain initView");
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_tools_main, null, false);

        planGrid = rootView.findViewById(R.id.tools_grid_view);
        // The cast requires the fragment's context to be an Activity; the adapter uses it only to
        // inflate cells.
        planAdapter = new PlanAdapter((Activity) context, this);

        planGrid.setAdapter(planAdapter);

        remainingAmountView = rootView.findViewById(R.id.lab_rem_amount);
        targetAmountView = rootView.findViewById(R.id.lab_dst_amount);
        currentAmountView = rootView.findViewById(R.id.lab_cur_amount);

        ButtonView btnAddPlan = rootView.findViewById(R.id.btn_add_plan);

        btnAddPlan.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View sender) {
                showAddPlanDialog();
            }
        });

        // The totals are filled here because refreshSummary does nothing until planAdapter exists,
        // and it was created just above.
        refreshSummary();

        return rootView;
    }

    private void showAddPlanDialog()
    {
        // Only the "confirm" tag is acted on; any other tag leaves the store unchanged.
        DialogContainer.ActionCallback callback = new DialogContainer.ActionCallback() {
            @Override
            public void onResult(String tag, Object value) {

                if( tag.equals("confirm") == true)
                {
                    // The value is the JSONObject the dialog built; optLong gives 0 if the amount
                    // key is absent.
                    JSONObject obj = (JSONObject)value;
                    Log.e("测试-新增计划",obj.toString());
                    String name = obj.optString("name");
                    long amount = obj.optLong("amount");
                    SavingsStore.addPlan(name,amount);
                    refreshSummary();
                }
            }
        };

        // This layout id must equal the one NewPlanDialog passes to removeDialog when it closes,
        // because DialogContainer keys its views by that id.
        notifyHelper(R.layout.alert_plan,new NewPlanDialog(context,helper,callback));
    }

    /**
     * Called from a grid cell's add button; the callback holds the captured plan and deposits into
     * it by its id.
     */
    public void showDepositDialog(SavingsStore.SavingsPlan plan)
    {
        DialogContainer.ActionCallback callback = new DialogContainer.ActionCallback() {
            @Override
            public void onResult(String tag, Object value) {

                if( tag.equals("confirm") == true)
                {
                    JSONObject obj = (JSONObject)value;
                    Log.e("测试-新增计划",obj.toString());
                    long amount = obj.optLong("amount");
                    SavingsStore.depositToPlan(plan.id,amount);
                    refreshSummary();
                }
            }
        };
        // Registered under alert_cun, the same id SavePlanDialog uses to remove itself.
        notifyHelper(R.layout.alert_cun, new SavePlanDialog(context, helper,plan,callback));
    }

    public void refreshSummary()
    {
        // planAdapter is null before createContentView has run, for example on an early onResume,
        // and then there are no views to update.
        if( planAdapter != null)
        {
            Log.e("测试，刷新","reloadView");
            planAdapter.notifyDataSetChanged();
        }
        else
        {
            return;
        }

        long totalCurrent = 0;
        long totalTarget = 0;
        long totalRemaining = 0;

        ArrayList<SavingsStore.SavingsPlan> plans = SavingsStore.getPlans();

        for( int i = 0; i < plans.size(); i++)
        {
            totalTarget += plans.get(i).targetAmount;
            totalCurrent += plans.get(i).savedAmount;
        }

        // Example: targets 1000 and 500 with 1200 and 100 saved give 1500 target, 1300 saved and
        // 200 remaining. The sums are pooled, so one plan's surplus offsets another's shortfall,
        // and a negative result is shown as 0.
        totalRemaining = totalTarget - totalCurrent;
        totalRemaining = totalRemaining < 0 ? 0 : totalRemaining;

        currentAmountView.setText(totalCurrent + "");
        targetAmountView.setText(totalTarget + "");
        remainingAmountView.setText(totalRemaining + "");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        refreshSummary();
    }

    /**
     * Grid adapter over the store's plans; each cell shows the name, a saved/target line and a
     * percent bar, with buttons to deposit or delete.
     */
    private class PlanAdapter extends BaseAdapter{

        private Activity activity;
        /**
         * The list reference is fetched once, when the adapter is built; getCount and getView read
         * only this list, so notifyDataSetChanged shows store changes as far as they appear in it.
         */
        private ArrayList<SavingsStore.SavingsPlan> plans = SavingsStore.getPlans();
        private FragmentToolsMain owner = null;

        public PlanAdapter(Activity inActivity,FragmentToolsMain inOwner)
        {
            activity = inActivity;
            owner = inOwner;
        }

        @Override
        public int getCount() {
            return plans.size();
        }

        @Override
        public Object getItem(int i) {
            return plans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, so ids shift when a plan before it is removed.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A recycled cell is reused when one is passed in; only new cells are inflated.
            if( view == null)
            {
                view = LayoutInflater.from(activity).inflate(R.layout.item_plan,viewGroup,false);
                view.setEnabled(false);
            }

            ProgressBar pb = view.findViewById(R.id.plan_progress_bar);

            TextView labName = view.findViewById(R.id.lab_name);
            ButtonView btnAdd = view.findViewById(R.id.btn_add);
            ButtonView btnDel = view.findViewById(R.id.btn_del);
            TextView labProg = view.findViewById(R.id.lab_progress);

            SavingsStore.SavingsPlan plan = plans.get(position);
            labName.setText(plan.name);
            labProg.setText(String.format("%d / %d", plan.savedAmount, plan.targetAmount));

            // The percent uses integer division: 250 saved of 1000 gives 25, and 333 of 1000 gives
            // 33. A target of 0 is reached at once and shows a full bar.
            int value = plan.targetAmount == 0 ? 100 : (int)(100 * plan.savedAmount / plan.targetAmount);
            pb.setProgress(value);

            // Callbacks are set on every bind so a recycled cell acts on the plan now at this
            // position, not the one it showed before.
            btnAdd.setClickCallback(new ButtonView.ClickCallback() {
                @Override
                public void onClick(View sender) {

                    Log.e("测试-存入金额",plan.id + "");
                    owner.showDepositDialog(plan);
                }
            });

            btnDel.setClickCallback(new ButtonView.ClickCallback() {
                @Override
                public void onClick(View sender) {

                    // refreshSummary after removal both notifies this adapter and recomputes the
                    // totals.
                    SavingsStore.removePlan(plan);
                    owner.refreshSummary();
                }
            });

            return view;
        }
    }
}
