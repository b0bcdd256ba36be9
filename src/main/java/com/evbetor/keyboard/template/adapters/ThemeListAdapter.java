/*
 * Lists six keyboard themes, numbered 1 to 6, and when the network is available places two native
 * ads at adapter positions 2 and 5, making eight items. Whether nativeAds is null decides the item
 * count, the view type and how positions map to theme numbers, so onBindViewHolder,
 * getThemePosition and ViewHolderTheme.onClick must use the same mapping. The constructor loads
 * the ads; callers learn of taps through the static ItemClickListener and move the check mark with
 * setSelectedTheme.
 */
package com.evbetor.keyboard.template.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.helpers.AdHelper;
import com.evbetor.keyboard.template.helpers.UIApplication;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_AD = 0;
    private static final int VIEW_TYPE_THEME = 1;
    /**
     * Static, so building a new adapter replaces the listener used by the rows of every existing
     * instance.
     */
    private static ItemClickListener itemClickListener;
    LayoutInflater inflater;
    /**
     * One-based theme number; the constructor and setSelectedTheme add one to the zero-based index
     * they receive.
     */
    int currentTheme;
    Activity context;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;
    /**
     * Null when offline; non-null switches the list to the eight-item layout with ad slots.
     */
    ArrayList<NativeAd> nativeAds;

    public ThemeListAdapter(Activity context, ItemClickListener itemClickListener, int currentTheme) {
        this.context = context;
        this.currentTheme = currentTheme + 1;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ThemeListAdapter.itemClickListener = itemClickListener;

        loaderConfiguration = new ImageLoaderConfiguration.Builder(this.context).build();
        // Caching is off in memory and on disk, so each bind loads the drawable again.
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();

        onNativeReady();
    }

    @Override
    public int getItemViewType(int position) {
        // Ad slots exist only when ads were loaded; otherwise every position is a theme.
        if (nativeAds != null && (position == 2 || position == 5)) return VIEW_TYPE_AD;
        else return VIEW_TYPE_THEME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        RecyclerView.ViewHolder holder;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_AD:
                layoutId = R.layout.theme_native_ad;
                holder = new ViewHolderAd(mInflater.inflate(layoutId, parent, false));
                break;
            case VIEW_TYPE_THEME:
                layoutId = R.layout.theme_list_item;
                holder = new ViewHolderTheme(mInflater.inflate(layoutId, parent, false));
                break;
            default:
                layoutId = R.layout.theme_list_item;
                holder = new ViewHolderTheme(mInflater.inflate(layoutId, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD:
                ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
                // Position 2 shows the first ad and position 5 the second, so nativeAds needs at
                // least two entries.
                int adIndex = (position == 2) ? 0 : 1;
                NativeAd nativeAd = nativeAds.get(adIndex);
                viewHolderAd.adTitle.setText(nativeAd.getAdTitle());
                // A failed media load is only logged; the title, button and click handling still
                // bind.
                try {
                    viewHolderAd.adImage.setNativeAd(nativeAd);
                } catch (Exception e) {
                    Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
                }
                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());
                // Registers the whole adClick layout so a tap anywhere on it counts as an ad
                // click.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick);
                View nativeChoiseView = new AdChoicesView(context, nativeAd, true);
                if (nativeChoiseView != null) {
                    // Clearing first keeps a recycled holder from stacking a second AdChoices
                    // view.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }
                break;
            case VIEW_TYPE_THEME:
                // Turns the adapter position into a theme number that also names the drawable
                // "keyboard" plus that number: without ads 0 to 5 become 1 to 6; with ads 0 and 1
                // become 1 and 2, 3 and 4 stay, and 6 and 7 become 5 and 6.
                ViewHolderTheme viewHolderTheme = (ViewHolderTheme) holder;

                // update position as ads are included inside reyclerview
                if (nativeAds == null || position < 2) position += 1;
                else if (position > 5) position--;
                // set image
                imageLoader.displayImage("drawable://" +
                                context.getResources().getIdentifier("keyboard" + position, "drawable", context.getPackageName()),
                        viewHolderTheme.themeImage
                );

                // check the chosen theme
                if (position != currentTheme) {
                    // position now holds the theme number, so it compares directly with the
                    // one-based currentTheme; both states are set because recycled holders may
                    // keep an earlier check.
                    viewHolderTheme.themeCheck.setChecked(false);
                } else {
                    viewHolderTheme.themeCheck.setChecked(true);
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        int count;
        if (nativeAds == null) {
            // Six themes, plus two ad slots when ads are loaded.
            count = 6;
            Log.v("ADAPTER_TEST", "6");
        } else {
            count = 8;
            Log.v("ADAPTER_TEST", "8");
        }
        return count;
    }

    public void setSelectedTheme(int theme) {
        // The old row is refreshed before currentTheme changes so it rebinds unchecked, then the
        // new row rebinds checked; with ads, moving from theme 2 to index 4 refreshes position 1
        // and then position 6.
        notifyItemChanged(getThemePosition(currentTheme));
        Log.v("THEME_TEST", "1 ct = " + currentTheme);
        currentTheme = theme + 1;
        Log.v("THEME_TEST", "2 ct = " + currentTheme);
        notifyItemChanged(getThemePosition(currentTheme));
    }

    // theme number to position, as ads are included inside reyclerview
    private int getThemePosition(int theme) {
        // Inverse of the bind mapping: with ads, themes 1 and 2 sit at 0 and 1, themes 3 and 4 at
        // 3 and 4, and themes 5 and 6 at 6 and 7, skipping the ad slots.
        if (nativeAds == null || theme <= 2) return theme - 1;
        else if (theme <= 4) return theme;
        else return theme + 1;
    }

    public interface ItemClickListener {
        void listViewClickListener(View view, int position);
    }

    public void onNativeReady() {
        // Count, view types and positions all depend on nativeAds, hence the full refresh; calling
        // this again re-reads the ads and rebuilds the list.
        if (UIApplication.isNetworkAvailable(context))
            this.nativeAds = AdHelper.getInstance(context).getNativeAds();
        else nativeAds = null;
        notifyDataSetChanged();
    }

    public class ViewHolderTheme extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout holder;
        CheckBox themeCheck;
        ImageView themeImage;

        public ViewHolderTheme(View itemView) {
            super(itemView);
            holder = (LinearLayout) itemView.findViewById(R.id.row_holder);
            themeCheck = (CheckBox) itemView.findViewById(R.id.row_checkbox);
            themeImage = (ImageView) itemView.findViewById(R.id.row_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports a zero-based theme index: with ads, positions 3 and 4 report 2 and 3, and 6
            // and 7 report 4 and 5, matching the +1 applied in setSelectedTheme.
            if (nativeAds == null) itemClickListener.listViewClickListener(v, getPosition());
            else {
                if (getPosition() < 2) itemClickListener.listViewClickListener(v, getPosition());
                else if (getPosition() < 5)
                    itemClickListener.listViewClickListener(v, getPosition() - 1);
                else itemClickListener.listViewClickListener(v, getPosition() - 2);
            }
        }
    }

    public class ViewHolderAd extends RecyclerView.ViewHolder {

        RelativeLayout adClick;
        RelativeLayout adChoise;
        TextView adTitle;
        MediaView adImage;
        TextView adButton;

        public ViewHolderAd(View itemView) {
            super(itemView);
            // adClick is the area registered for ad clicks, and adChoise receives the AdChoices
            // view at bind time.
            adClick = (RelativeLayout) itemView.findViewById(R.id.theme_native_ad_click);
            adTitle = (TextView) itemView.findViewById(R.id.theme_native_ad_title);
            adImage = (MediaView) itemView.findViewById(R.id.theme_native_ad_image);
            adButton = (TextView) itemView.findViewById(R.id.theme_native_ad_button);
            adChoise = (RelativeLayout) itemView.findViewById(R.id.theme_native_ad_choise);
        }
    }


}
