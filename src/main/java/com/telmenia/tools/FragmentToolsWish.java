/*
 * Shows the wish screen: a grid of wishes from SavingsStore, or an empty-state panel when there
 * are none. Two buttons open the same new-wish dialog, and tapping a wish's image opens its detail
 * dialog. Both dialogs are handed to notifyHelper under their layout ids and report back through a
 * callback. On a confirmed add or a delete, the callback updates SavingsStore, then notifies the
 * adapter and calls refreshEmptyState so the matching panel is visible.
 */
package com.telmenia.tools;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaoge.ricehappy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentToolsWish extends FragmentBase {
    private final String tag = FragmentToolsWish.class.getName();

    private WishAdapter wishAdapter = null;
    /**
     * emptyView and wishContainer are toggled as a pair; after refreshEmptyState exactly one of
     * them is visible.
     */
    private View emptyView = null;
    private View wishContainer = null;

    private GridView wishGrid = null;

    @Override
    protected void loadData() {

    }

    @Override
    protected View createContentView() {

        Log.e(tag, "FragmentToolsWish initView");
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_tools_wish, null, false);

        emptyView = rootView.findViewById(R.id.wish_node_empty);
        wishContainer = rootView.findViewById(R.id.wish_node_wishs);

        wishGrid = rootView.findViewById(R.id.wish_grid_view);
        wishAdapter = new WishAdapter((Activity)context,this);

        wishGrid.setAdapter(wishAdapter);

        ButtonView btnAdd = rootView.findViewById(R.id.btn_add_first);
        ButtonView btnNew = rootView.findViewById(R.id.btn_new_wish);

        // Both buttons lead to the same dialog, so each of the two panels offers a way to add a
        // wish.
        btnAdd.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View sender) {
                showNewWishDialog();
            }
        });

        btnNew.setClickCallback(new ButtonView.ClickCallback() {
            @Override
            public void onClick(View sender) {
                showNewWishDialog();
            }
        });

        // Sets the initial panel, since the store may already hold wishes when the view is first
        // built.
        refreshEmptyState();
        return rootView;
    }

    private void showNewWishDialog()
    {
        DialogContainer.ActionCallback callback = new DialogContainer.ActionCallback() {
            @Override
            public void onResult(String tag, Object value) {

                // Only "confirm" is acted on; optLong gives 0 if the amount key is absent.
                if( tag.equals("confirm") == true)
                {
                    JSONObject obj = (JSONObject)value;
                    Log.e("测试-新增心愿",obj.toString());
                    String name = obj.optString("name");
                    long amount = obj.optLong("amount");
                    SavingsStore.addWish(name,amount);
                    wishAdapter.notifyDataSetChanged();
                    refreshEmptyState();
                }
            }
        };

        // The layout id must match what NewWishDialog passes to removeDialog, as DialogContainer
        // looks its views up by that id.
        notifyHelper(R.layout.alert_new_wish,new NewWishDialog(context,helper,callback));
    }

    private void showWishDetail(SavingsStore.Wish wish)
    {
        DialogContainer.ActionCallback callback = new DialogContainer.ActionCallback() {
            @Override
            public void onResult(String tag, Object value) {

                // WishDetailDialog sends "del" only from its delete button; its keep and ok
                // buttons close without calling back, so nothing changes then.
                if( tag.equals("del") == true)
                {
                    SavingsStore.removeWish(wish);
                    refreshEmptyState();
                    wishAdapter.notifyDataSetChanged();
                }
            }
        };

        notifyHelper(R.layout.alert_wish_detail,new WishDetailDialog(context,helper,wish,callback));
    }

    /**
     * Shows the grid panel when the store holds at least one wish, otherwise the empty panel.
     */
    public void refreshEmptyState()
    {
        // rootView is null until createContentView runs, and so are the two panels, so the early
        // return avoids touching them.
        if( rootView == null)
        {
            return;
        }

        ArrayList<SavingsStore.Wish> wishes = SavingsStore.getWishes();

        // INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
        emptyView.setVisibility(wishes.size() > 0 ? View.INVISIBLE : View.VISIBLE);

        wishContainer.setVisibility(wishes.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private class WishAdapter extends BaseAdapter{

        private Activity activity;
        /**
         * The list reference is fetched once, at construction; counts and cells come from this
         * list.
         */
        private ArrayList<SavingsStore.Wish> wishes = SavingsStore.getWishes();
        private FragmentToolsWish owner = null;

        public WishAdapter(Activity inActivity,FragmentToolsWish inOwner)
        {
            activity = inActivity;
            owner = inOwner;
        }

        @Override
        public int getCount() {
            return wishes.size();
        }

        @Override
        public Object getItem(int i) {
            return wishes.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id.
            return i;
        }

        @Override
        public View getView( int position, View view, ViewGroup viewGroup) {
            if( view == null)
            {
                view = LayoutInflater.from(activity).inflate(R.layout.item_wish,viewGroup,false);
                view.setEnabled(false);
            }

            TextView name = view.findViewById(R.id.lab_name);
            ImageView img = view.findViewById(R.id.img_wish);

            SavingsStore.Wish wish = wishes.get(position);

            name.setText(wish.name);

            // The listener is reset on every bind so a recycled cell opens the wish now at this
            // position.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.showWishDetail(wish);
                }
            });

            return view;
        }
    }
}
