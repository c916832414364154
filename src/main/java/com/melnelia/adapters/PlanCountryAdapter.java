/*
 * Lists countries in the buy-plan monthly picker. A tap copies the country's flag, name and ISO
 * code into BuyPlanActivity, closes the monthly-countries dialog and loads that country's monthly
 * plans. The full list sits in countries and the shown subset in filteredCountries. The filter
 * swaps the subset, reset puts the full list back, and updateCountries installs a new full list by
 * insert or by DiffUtil dispatch. The flag and the click handler read the subset by position.
 */
package com.melnelia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.R;
import com.melnelia.activities.BuyPlanActivity;
import com.melnelia.listeners.CountrySelectListener;
import com.melnelia.model.UserDetails;

import java.util.ArrayList;

public class PlanCountryAdapter extends RecyclerView.Adapter<PlanCountryAdapter.CountryViewHolder> implements Filterable {
    Context context;
    private ArrayList<UserDetails> countries;
    /**
     * Points at the same list as countries except while a non-empty query is applied; reset,
     * updateCountries and an empty query join them again.
     */
    private ArrayList<UserDetails> filteredCountries;

    public PlanCountryAdapter(Context context, ArrayList<UserDetails> countryArrayList,
                              CountrySelectListener countrySelectListener) {
        this.context = context;
        this.countries = countryArrayList;
        this.filteredCountries = countryArrayList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread: the result goes to publishResults, which alone sets
                // the list the rows are bound from.
                ArrayList<UserDetails> matches;
                // An empty query publishes the full list object itself.
                if (charString.isEmpty()) {
                    matches = countries;
                } else {
                    ArrayList<UserDetails> filteredList = new ArrayList<>();
                    // Matches keep the order of the full list; for "ind", "India" is kept and
                    // "Chile" dropped.
                    for (UserDetails countryFilter : countries) {
                        // Label and query are both lowercased, so the match ignores case.
                        if (countryFilter.getLabel().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(countryFilter);
                        }
                    }
                    matches = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast is unchecked; the filter above only ever stores an ArrayList of
                // UserDetails.
                filteredCountries = (ArrayList<UserDetails>) filterResults.values;
                // Membership may change anywhere, so every row is rebound.
                notifyDataSetChanged();
            }
        };
    }

    public void updateCountries(Context context, final ArrayList<UserDetails> countries){
        this.context = context;
        // First list: the count was 0, so all rows are inserted from position 0, e.g. 4 countries
        // fill positions 0 to 3.
        if(this.countries == null){
            this.countries = countries;
            this.filteredCountries = countries;
            notifyItemRangeInserted(0, countries.size());
        } else {
            // The callbacks treat this.countries as the old list, so it has to stay in place until
            // the diff is computed.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return PlanCountryAdapter.this.countries.size();
                }

                @Override
                public int getNewListSize() {
                    return countries.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    UserDetails oldCountry = PlanCountryAdapter.this.countries.get(oldItemPosition);
                    UserDetails newCountry = countries.get(newItemPosition);
                    // The content check uses the same label test, so pairs matched here are
                    // treated as unchanged.
                    return (oldCountry.getLabel() == newCountry.getLabel());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return (PlanCountryAdapter.this.countries.get(oldItemPosition).getLabel() == countries.get(newItemPosition).getLabel());
                }
            });
            // Set between computing and dispatching the diff so rebinding reads the new list; any
            // active filter is cleared.
            this.countries = countries;
            this.filteredCountries = countries;
            diffResult.dispatchUpdatesTo(this);
        }
    }

    /**
     * Drops any filter: the full list is shown again.
     */
    public void reset() {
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
        // Replaced further down by the filtered entry's label.
        holder.countryName.setText(countries.get(position).getLabel());
        holder.flagImage.setImageResource(filteredCountries.get(position).getStatus());
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured at bind time and indexes the filtered subset.
                int flagResId = filteredCountries.get(position).getStatus();
                String name = filteredCountries.get(position).getLabel();
                String isoCode = filteredCountries.get(position).getDescription();
                // Writes into static views of BuyPlanActivity; those fields, monthlyCountryDialog
                // and instance must be set before a tap.
                BuyPlanActivity.ivFlag.setImageResource(flagResId);
                BuyPlanActivity.tvSelectCountry.setText(name);
                BuyPlanActivity.tvIso.setText(isoCode);
                BuyPlanActivity.monthlyCountryDialog.dismiss();
                // The ISO code, held in the description, selects the monthly plans.
                BuyPlanActivity.instance.loadMonthlyPlansForCountry(isoCode);
            }
        });
        try {
            // A NullPointerException is printed, and the label from the start of the method
            // remains.
            holder.countryName.setText(filteredCountries.get(position).getLabel());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // No rows before any list is given, then as many as the filtered subset holds.
        return countries != null ? filteredCountries.size(): 0;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.recycler_countrylist, parent, false);
        return new CountryViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position restricts holder reuse to the position the holder was
        // made for.
        return position;
    }
}
