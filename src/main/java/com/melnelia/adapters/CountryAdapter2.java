/*
 * Lists countries in a RecyclerView and hands a tapped country to the buy-plan screen. It writes
 * straight into BuyPlanActivity's static views and calls its instance to load plans. countries
 * holds the full list and filteredCountries the one shown; both start as the same list, and reset
 * points the shown list back at the full one. Each row shows a UserDetails whose label is the
 * name, whose status is a drawable resource for the flag and whose description is the country
 * code.
 */
package com.melnelia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.R;
import com.melnelia.activities.BuyPlanActivity;
import com.melnelia.listeners.CountrySelectListener;
import com.melnelia.model.UserDetails;

import java.util.ArrayList;

/**
 * The country list of the unlimited plans' picker: a selection dismisses the unlimited dialog and
 * loads unlimited plans for the country.
 */
public class CountryAdapter2 extends RecyclerView.Adapter<CountryAdapter2.CountryViewHolder> {
    Context context;
    private ArrayList<UserDetails> countries;
    private ArrayList<UserDetails> filteredCountries;

    /**
     * Both list fields refer to the list passed in, not copies, so changes the caller makes to it
     * show after the next notify.
     */
    public CountryAdapter2(Context context, ArrayList<UserDetails> countryArrayList,
                           CountrySelectListener countrySelectListener) {
        this.context = context;
        this.countries = countryArrayList;
        this.filteredCountries = countryArrayList;
    }

    /**
     * Replaces the list shown.
     */
    public void setData(Context context, ArrayList<UserDetails> countries) {
        this.context = context;
        this.countries = countries;
        this.filteredCountries = countries;
        notifyDataSetChanged();
    }

    /**
     * Drops any filter: the full list is shown again.
     */
    public void reset() {
        // Reassigns the reference only; with no filter applied, the two fields are already the
        // same list.
        filteredCountries = countries;
        notifyDataSetChanged();
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        ImageView flagImage;
        TextView countryName;
        LinearLayout selectLayout;

        public CountryViewHolder(View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.iv_flag);
            countryName = itemView.findViewById(R.id.tv_countryName);
            selectLayout = itemView.findViewById(R.id.linear_select);
        }
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, final int position) {
        // Indexes the shown list, so positions follow filteredCountries rather than the full list.
        final UserDetails country = filteredCountries.get(position);
        holder.countryName.setText(country.getLabel());
        holder.flagImage.setImageResource(country.getStatus());
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description holds the country's code, which selects the plans.
                BuyPlanActivity.ivFlag.setImageResource(country.getStatus());
                BuyPlanActivity.tvSelectCountry.setText(country.getLabel());
                BuyPlanActivity.tvIso.setText(country.getDescription());
                // The static dialog and instance must already be set by a live BuyPlanActivity
                // before any row is tapped, or these calls throw.
                BuyPlanActivity.unlimitedCountryDialog.dismiss();
                BuyPlanActivity.instance.loadUnlimitedPlansForCountry(country.getDescription());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from setData counts as empty instead of failing.
        return filteredCountries != null ? filteredCountries.size() : 0;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the stored context, so the context given to setData replaces the constructor's one
        // for rows created afterwards.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.recycler_countrylist, parent, false);
        return new CountryViewHolder(v);
    }
}
