/*
 * Turns each History into one row of a list, inflating the layout passed in as resource. For every
 * row it asks its own db object for the product with the record's product id, so the name and
 * picture shown come from the product as it is now, not from the record.
 */
package com.torrotor.accountshop_allam;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Each row shows the product's name and image, looked up by the history's product id, with the
 * record's type, count, price, total, date, time, note and profit.
 */
public class HistoryAdapter extends ArrayAdapter<History> {

    // the words that the history search understands, by type 1 sell, 2 buy, 3 returned
    private static final int[] TYPES = {R.string.sell, R.string.buy, R.string.returned};
    Context context;
    Db db;
    int resource;

    public HistoryAdapter(@NonNull Context context, int resource, @NonNull List<History> objects) {
        super(context, resource, objects);

        this.context = context;
        this.resource = resource;
        // Each adapter makes its own db object, and HistoryActivity builds a new adapter on every
        // reload.
        db = new Db(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so every field
        // below is set on a clean layout.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);

        ImageView imgProduct = view.findViewById(R.id.imgProduct);
        TextView productName = view.findViewById(R.id.nameProduct);

        // The type picks TYPES[type - 1]: 1 shows sell, 2 buy and 3 returned, and any other type
        // indexes outside the array and throws. The count goes through String.valueOf because
        // setText with an int would treat it as a string resource id.
        History h = getItem(position);
        // One lookup runs each time a row is drawn; a null result, when no product has that id,
        // leaves the layout's own name and picture.
        Product p = db.getProductById(h.getProduct_id());
        if (p != null) {
            productName.setText(p.getName());
            imgProduct.setImageBitmap(BitmapFactory.decodeByteArray(p.getImage(), 0, p.getImage().length));
        }
        ((TextView) view.findViewById(R.id.typeHistory)).setText(TYPES[h.getType() - 1]);
        ((TextView) view.findViewById(R.id.countHistory)).setText(String.valueOf(h.getCount()));
        ((TextView) view.findViewById(R.id.priceHistory)).setText(h.getPrice());
        ((TextView) view.findViewById(R.id.totalHistory)).setText(h.getTotal());
        ((TextView) view.findViewById(R.id.dateHistory)).setText(h.getDate());
        ((TextView) view.findViewById(R.id.timeHistory)).setText(h.getTime());
        ((TextView) view.findViewById(R.id.noteHistory)).setText(h.getNote());
        ((TextView) view.findViewById(R.id.profitHistory)).setText(h.getProfit());

        return view;
    }
}
