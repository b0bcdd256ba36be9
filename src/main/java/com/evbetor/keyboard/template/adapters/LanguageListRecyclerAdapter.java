/*
 * Shows each language name as a checkbox row and keeps the selection in
 * LanguageSelectionActivity's static checkedLanguagesArray and numberOfSelectedLanguages, so the
 * adapter holds no selection of its own. Binding reads a two-letter code from the end of each name
 * and uses it to look up the row's checked state. A click flips that entry in the shared map, and
 * no more than four languages can be selected.
 */
package com.evbetor.keyboard.template.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.activities.LanguageSelectionActivity;

public class LanguageListRecyclerAdapter extends RecyclerView.Adapter<LanguageListRecyclerAdapter.ItemHolder> {

    Context context;
    String[] languageNames;
    /**
     * Scratch value rewritten on every bind and click; the click handler recomputes it before use
     * because later binds overwrite it.
     */
    String lang = "en";

    public LanguageListRecyclerAdapter(Context context, String[] languageNames) {
        this.context = context;
        this.languageNames = languageNames;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_recycler_item, parent, false);
        return new ItemHolder(sView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // do nothing
        } else if (!holder.paddingAdded) {
            // add 50dp of left padding manually, once for each holder
            holder.paddingAdded = true;
            // Converts 50dp to pixels, so at density 1.5 the padding grows by 75px; paddingAdded
            // keeps a recycled holder from gaining the padding again on each rebind.
            final float scale = context.getResources().getDisplayMetrics().density;
            holder.languageCheckbox.setPadding(holder.languageCheckbox.getPaddingLeft() + (int) (50 * scale),
                    holder.languageCheckbox.getPaddingTop(),
                    holder.languageCheckbox.getPaddingRight(),
                    holder.languageCheckbox.getPaddingBottom());
        }
        holder.languageCheckbox.setText(languageNames[position]);
        // The code is the two characters before the last one: for "English (en)", length 12,
        // substring(9, 11) gives "en".
        lang = languageNames[position].substring(languageNames[position].length() - 3,
                languageNames[position].length() - 1);
        // Both states are set because a recycled holder may still show the previous row's check.
        if (LanguageSelectionActivity.checkedLanguagesArray.get(lang))
            holder.languageCheckbox.setChecked(true);
        else holder.languageCheckbox.setChecked(false);

        // add listeners to views
        holder.languageCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so the captured position matches the row
                // currently shown.
                lang = languageNames[position].substring(languageNames[position].length() - 3,
                        languageNames[position].length() - 1);
                CheckBox cb = (CheckBox) v;
                // The click has already toggled the box, so each branch sets it explicitly to
                // match the shared map.
                if (LanguageSelectionActivity.checkedLanguagesArray.get(lang)) {
                    // the checkbox already is checked
                    cb.setChecked(false);
                    LanguageSelectionActivity.checkedLanguagesArray.put(lang, false);
                    LanguageSelectionActivity.numberOfSelectedLanguages--;
                } else {
                    // this is not checked lang, check requirements.
                    if (LanguageSelectionActivity.numberOfSelectedLanguages < 4) {
                        // can select another lang
                        cb.setChecked(true);
                        // The limit test is below four, so counts 0 to 3 may add one more and the
                        // total stops at four.
                        LanguageSelectionActivity.checkedLanguagesArray.put(lang, true);
                        LanguageSelectionActivity.numberOfSelectedLanguages++;
                    } else {
                        // can not select another lang
                        Toast.makeText(context, R.string.select_max_4_lang, Toast.LENGTH_SHORT).show();
                        // Undoes the automatic toggle so the box stays unchecked when the limit is
                        // reached.
                        cb.setChecked(false);
                    }
                }
            }
        });




    }

    @Override
    public int getItemCount() {
        return languageNames.length;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        CheckBox languageCheckbox;
        boolean paddingAdded;

        public ItemHolder(View itemView) {
            super(itemView);
            languageCheckbox = (CheckBox) itemView.findViewById(R.id.lang_checkbox_item);
        }
    }


}
