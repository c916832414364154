/*
 * Shows past orders, one row per OrderItem, with transaction id, payment method, price and
 * date-time, all in one font loaded from the app's assets. The adapter holds the list it was given
 * and no other state.
 */
package com.melnelia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.R;
import com.melnelia.model.OrderItem;

import java.util.ArrayList;

public class PastOrderAdapter extends RecyclerView.Adapter<PastOrderAdapter.OrderViewHolder>{
    Context context;
    ArrayList<OrderItem> orders;
    Typeface typeface;

    public PastOrderAdapter(Context context, ArrayList<OrderItem> orders) {
        this.context = context;
        this.orders = orders;

        // Loaded once here and shared by every row instead of being read from assets on each bind;
        // if the asset is missing, createFromAsset throws.
        typeface = Typeface.createFromAsset(context.getAssets(), "apple_sd_medium.ttf");
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView planName, validity, price, dateTime;

        public OrderViewHolder(View itemView) {
            super(itemView);
            planName = itemView.findViewById(R.id.tv_planName);
            validity = itemView.findViewById(R.id.tv_validity);
            price = itemView.findViewById(R.id.tv_price);
            dateTime = itemView.findViewById(R.id.tv_date_time);
        }
    }

    /**
     * The row texts are built by joining fixed English labels with values, which the lint check
     * flags.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        holder.planName.setText("Transaction Id : "+orders.get(position).getTransactionId());
        // Currency and amount are joined by one space: "USD" and "12.50" give "USD 12.50".
        holder.price.setText(orders.get(position).getCurrency()+" "+orders.get(position).getAmount());
        holder.dateTime.setText(orders.get(position).getDateTime());
        holder.validity.setText("Payment Method : "+orders.get(position).getPaymentMethod());

        // Each bind sets the font again on every view of the holder.
        holder.price.setTypeface(typeface);
        holder.dateTime.setTypeface(typeface);
        holder.validity.setTypeface(typeface);
        holder.planName.setTypeface(typeface);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.recycler_past_orderlist, parent, false);
        return new OrderViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count is the length of the list passed in.
        return orders.size();
    }
}
