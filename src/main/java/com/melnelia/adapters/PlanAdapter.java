/*
 * Fills plan cards from ProfileData entries, picking a monthly or an unlimited-validity layout
 * from the mobile-minutes text. Each card shows slug, price and minute allowances in one font
 * loaded from assets. An extra minutes row appears only when its name isn't the text "null". Only
 * non-monthly cards load a banner image, through a Picasso Target kept on the holder. The see-more
 * link passes a plan's read-more text through shared preferences and then opens a SeeMoreDialog.
 */
package com.melnelia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.R;
import com.melnelia.country.SeeMoreDialog;
import com.melnelia.model.ProfileData;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Shows plan cards, one per plan denomination held in a ProfileData.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {
    Context context;
    ArrayList<ProfileData> plans;
    Typeface typeface;

    public PlanAdapter(Context context, ArrayList<ProfileData> plans) {
        this.context = context;
        this.plans = plans;
        // Read from assets once and reused for every card.
        typeface = Typeface.createFromAsset(context.getAssets(), "apple_sd_medium.ttf");
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView mobileMinutes;
        TextView landlineMinutes;
        TextView otherMinutes;
        TextView seeMore;
        TextView slug;
        TextView planType;
        Button planSummary;
        RelativeLayout bannerLayout;
        /**
         * Null until this holder's first banner load; the same Target is reused for every later
         * load into this holder.
         */
        Target bannerTarget;

        public PlanViewHolder(View itemView) {
            super(itemView);
            mobileMinutes = itemView.findViewById(R.id.tvMobileMinutes);
            landlineMinutes = itemView.findViewById(R.id.tvLandlineMinutes);
            otherMinutes = itemView.findViewById(R.id.tvOtherMinutes);
            seeMore = itemView.findViewById(R.id.tvSeeMore);
            slug = itemView.findViewById(R.id.tvSlug);
            planType = itemView.findViewById(R.id.tvPlanType);
            planSummary = itemView.findViewById(R.id.button);
            // The banner is drawn as this layout's background, not in an image view.
            bannerLayout = itemView.findViewById(R.id.ivBannerPic);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final PlanViewHolder holder, final int position) {
        // Must not be null, since equals is called on it next.
        String mobileMinutes = plans.get(position).getMobileMinutes();
        final String bannerUrl = plans.get(position).getBannerPic();
        // Only plans whose mobile minutes are exactly "Unlimited" get the monthly layout and the
        // "/ Month" suffix; every other plan is labelled "Unlimited Validity".
        if(mobileMinutes.equals("Unlimited")){
            holder.slug.setText(plans.get(position).getSlug());
            holder.planType.setText("Monthly Validity");
            // Currency "EUR" and load price "10" give "EUR 10 / Month".
            holder.planSummary.setText(plans.get(position).getCurrency()+" "+plans.get(position).getLoadPrice()+" / Month");
            holder.mobileMinutes.setText("Mobile Minutes : "+plans.get(position).getMobileMinutes());
            holder.landlineMinutes.setText("Landline Minutes : "+plans.get(position).getLandlineMinutes());
            // A missing name is tested as the text "null", not as a Java null.
            if(plans.get(position).getOtherMinutesName().equals("null")) {
                // Hidden here and shown again below, as a recycled holder may come from either.
                holder.otherMinutes.setVisibility(View.GONE);
                Log.e("null", "aa");
            }else{
                // Name and count are joined as, for example, "International Minutes : 100".
                String other = ""+plans.get(position).getOtherMinutesName();
                holder.otherMinutes.setText(other+" Minutes : "+plans.get(position).getOtherMinutes());
                holder.otherMinutes.setVisibility(View.VISIBLE);
                Log.e("otherMinutes", "aa");
            }
            holder.planType.setTypeface(typeface);
            holder.planSummary.setTypeface(typeface);
            holder.mobileMinutes.setTypeface(typeface);
            holder.landlineMinutes.setTypeface(typeface);
            holder.slug.setTypeface(typeface);
            holder.otherMinutes.setTypeface(typeface);
        }else{
            holder.slug.setText(plans.get(position).getSlug());
            holder.planType.setText("Unlimited Validity");
            // The same price format without the suffix, e.g. "EUR 10".
            holder.planSummary.setText(plans.get(position).getCurrency()+" "+plans.get(position).getLoadPrice());
            holder.mobileMinutes.setText("Mobile Minutes : "+plans.get(position).getMobileMinutes());
            holder.landlineMinutes.setText("Landline Minutes : "+plans.get(position).getLandlineMinutes());

            holder.planType.setTypeface(typeface);
            holder.planSummary.setTypeface(typeface);
            holder.mobileMinutes.setTypeface(typeface);
            holder.landlineMinutes.setTypeface(typeface);
            holder.slug.setTypeface(typeface);
            holder.otherMinutes.setTypeface(typeface);
            if(plans.get(position).getOtherMinutesName().equals("null")) {
                holder.otherMinutes.setVisibility(View.GONE);
                Log.e("null", "aa");
            }else{
                String other = ""+plans.get(position).getOtherMinutesName();
                holder.otherMinutes.setText(other+" Minutes : "+plans.get(position).getOtherMinutes());
                holder.otherMinutes.setVisibility(View.VISIBLE);
                Log.e("otherMinutes", "aaa");
            }

            // An empty URL skips the load and leaves the layout's background as it was.
            if(!bannerUrl.isEmpty()){
                // Picasso holds Target instances weakly: the holder keeps one, and a new load
                // into it cancels the one the recycled row was still waiting for.
                if (holder.bannerTarget == null) holder.bannerTarget = new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Wrapping the bitmap with the app's resources gives the drawable the
                        // screen density before it becomes the background.
                        Drawable dr = new BitmapDrawable(context.getResources(), bitmap);
                        holder.bannerLayout.setBackground(dr);

                    }
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // A failed load is only logged; the background is left unchanged.
                        Log.d("TAG", "FAILED");
                    }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.d("TAG", "Prepare Load");
                    }
                };
                Picasso.get().load(bannerUrl).into(holder.bannerTarget);
            }
        }



        // Bound for every card, monthly or not.
        holder.seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this card was bound.
                String readMore = plans.get(position).getReadMore();
                // A read-more text of "null" makes the link do nothing.
                if(readMore.equals("null")){

                }else{
                    // The text is handed over through the private "read_more" preferences file
                    // under the same key, not passed to the dialog; apply updates the in-memory
                    // values at once and writes to disk later.
                    SharedPreferences shared = context.getSharedPreferences("read_more", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("read_more", ""+readMore);
                    editor.apply();
                    new SeeMoreDialog(context).show();
                }
            }
        });
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.recycler_buy_plan, parent, false);
        return new PlanViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // One card per entry in the list passed in.
        return plans.size();
    }
}
