/*
 * Fills a RecyclerView grid with promoted apps: each cell shows a name and an icon loaded by
 * Glide, and tapping the icon opens that app's store page. Names, icons, packages and the row
 * count are read from BatteryAlarm_Home's static lists at bind time, so the adapter holds no copy
 * of its own data.
 */
package com.galrozo.fullbatterysaverplus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrozo.fullbatterysaverplus.activity.BatteryAlarm_Home;

import java.util.List;

/**
 * Items come from BatteryAlarm_Home's static lists. appnamelist, appiconList and appopenlist are read
 * at the same position, so they must have matching lengths.
 */
public class FrameGridAdapter extends RecyclerView.Adapter<FrameGridAdapter.MyViewHolder> {
    private Context mContext;
    private List<String> style_type;
    private static final int FADE_DURATION = 1000;
    String style;

    /**
     * Only the context is kept; item data is read from BatteryAlarm_Home rather than passed in.
     */
    public FrameGridAdapter(Context mContext) {
        this.mContext = mContext;
        this.style_type = style_type;
        this.style = style;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_single, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The same position indexes all three lists; the icon entry is a file name appended to a
        // fixed base URL, with the placeholder shown while it loads.
        holder.appname.setText(BatteryAlarm_Home.appnamelist.get(position));

        Glide.with(mContext)
                .load("http://promo-images.example/images/subcategory/" + BatteryAlarm_Home.appiconList.get(position))
                .placeholder(R.drawable.placeholder)
                .into(holder.imageView);
        // A fresh listener is set on each bind, so a recycled cell opens the package for its
        // current position, not an earlier one.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + BatteryAlarm_Home.appopenlist.get(position)));
                mContext.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from appnamelist alone, so an icon or package list shorter than it makes
        // binding throw at the missing index.
        return BatteryAlarm_Home.appnamelist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView appname;

        /**
         * The two lookups run once per holder, not on every bind.
         */
        public MyViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.grid_image);
            appname = (TextView) view.findViewById(R.id.appname);


        }

    }
}
