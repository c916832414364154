/*
 * Lists countries in the buy-plan picker. A tap copies the country's flag, name and ISO code into
 * BuyPlanActivity, closes its all-countries dialog and loads that country's plans. countries keeps
 * the full list and filteredCountries the subset shown. The filter replaces the subset, reset
 * restores it, and updateCountries replaces the full list, by a plain insert the first time and by
 * a DiffUtil dispatch after that. The flag image and the click handler both index the subset.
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

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> implements Filterable {
    Context context;
    private ArrayList<UserDetails> countries;
    /**
     * Shares the object held in countries until a non-empty query creates a separate list; an
     * empty query, reset or updateCountries makes them one list again.
     */
    private ArrayList<UserDetails> filteredCountries;

    public CountryAdapter(Context context, ArrayList<UserDetails> countryArrayList,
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
                // No query means no filtering: the full list object is returned as the result.
                if (charString.isEmpty()) {
                    matches = countries;
                } else {
                    ArrayList<UserDetails> filteredList = new ArrayList<>();
                    // A linear scan over every country per query; the new list keeps the original
                    // order of matches.
                    for (UserDetails countryFilter : countries) {
                        // Label and query are both lowercased, so "Ger" finds "Germany" too.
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
                // On the main thread, so the bound list and the item count change together.
                filteredCountries = (ArrayList<UserDetails>) filterResults.values;
                // Any row may have come or gone, so the whole list is rebound.
                notifyDataSetChanged();
            }
        };
    }

    public void updateCountries(Context context, final ArrayList<UserDetails> countries){
        this.context = context;
        // The first list ever supplied: getItemCount was 0, so all rows are inserted starting at
        // 0, e.g. 3 countries fill positions 0, 1 and 2.
        if(this.countries == null){
            this.countries = countries;
            this.filteredCountries = countries;
            notifyItemRangeInserted(0, countries.size());
        } else {
            // Old entries are read from this.countries inside the callbacks, so the diff runs
            // before that field is overwritten.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return CountryAdapter.this.countries.size();
                }

                @Override
                public int getNewListSize() {
                    return countries.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    UserDetails oldCountry = CountryAdapter.this.countries.get(oldItemPosition);
                    UserDetails newCountry = countries.get(newItemPosition);
                    // areContentsTheSame repeats this label test, so any pair judged the same item
                    // also counts as unchanged and is not rebound.
                    return (oldCountry.getLabel() == newCountry.getLabel());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return (CountryAdapter.this.countries.get(oldItemPosition).getLabel() == countries.get(newItemPosition).getLabel());
                }
            });
            // Replaced only after the diff and before dispatch, so rows rebound from the
            // notifications read the new list; a filter in force is discarded.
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
        // Set from the full list, then replaced below with the filtered entry's label.
        holder.countryName.setText(countries.get(position).getLabel());
        holder.flagImage.setImageResource(filteredCountries.get(position).getStatus());
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, taken in the filtered subset.
                int flagResId = filteredCountries.get(position).getStatus();
                String name = filteredCountries.get(position).getLabel();
                String isoCode = filteredCountries.get(position).getDescription();
                // Writes into static views of BuyPlanActivity, so its views, dialog and instance
                // must all be set before a row can be tapped.
                BuyPlanActivity.ivFlag.setImageResource(flagResId);
                BuyPlanActivity.tvSelectCountry.setText(name);
                BuyPlanActivity.tvIso.setText(isoCode);
                BuyPlanActivity.allCountryDialog.dismiss();
                // The ISO code, held in the description, selects which plans to load.
                BuyPlanActivity.instance.loadAllPlansForCountry(isoCode);
            }
        });
        try {
            // A NullPointerException here is only printed; the label set at the top of the method
            // stays.
            holder.countryName.setText(filteredCountries.get(position).getLabel());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list is given; after that, the length of the filtered subset.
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

    /**
     * Giving every position its own view type means a holder is only recycled for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
