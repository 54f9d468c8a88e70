/*
 * Builds the side menu rows from two parallel arrays, an icon and a label per position. A tap on a
 * row is forwarded to Dashboard.displayView with that row's position, so the activity passed in
 * must be a Dashboard for the cast to succeed.
 */
package com.selvatia.selvatia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatia.selvatia.R;
import com.selvatia.selvatia.activity.Dashboard;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder>{
    /**
     * Parallel to name: index i gives the icon for label i, and both arrays hold 10 entries. A new
     * menu item must be added to both at the same index, because getItemCount uses name.length and
     * images is indexed by the same position.
     */
    int[] images = { R.drawable.icon_profile,R.drawable.icon_transaction,R.drawable.ic_play,R.drawable.ic_play,R.drawable.ic_chart,R.drawable.icon_recharge,R.drawable.ic_about_us,
            R.drawable.icon_terms_and_conditions,R.drawable.icon_call_us,
          R.drawable.icon_logout };
    String[] name={"Profile","Transaction","Play First Round","Play Second Round","My Chart","Recharge","About Us","Terms And conditions",
    "Call Us",
    "Logout"};
    View view ;
    Activity activity;

    public NavigationAdapter(Activity activity) {
        this.activity = activity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView menu_text;
        ImageView menu_image;
        LinearLayout containerMenuItem;
        public ViewHolder(View itemView)
        {
            super(itemView);
            menu_image = (ImageView) itemView
                    .findViewById(R.id.menu_image);
            menu_text = (TextView) itemView
                    .findViewById(R.id.menu_text);
            containerMenuItem=(LinearLayout)itemView
                    .findViewById(R.id.containerMenuItem);
        }
    }
    @Override
    public NavigationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context. The view field only keeps the most recently inflated
        // row.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_menu_items, parent, false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.menu_text.setText(name[position]);
        holder.menu_image.setImageResource(images[position]);
        // The tapped row's index goes to displayView unchanged, so the order of the arrays decides
        // which value each label sends.
        holder.containerMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard) activity).displayView(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return name.length;
    }
}
