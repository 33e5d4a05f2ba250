/*
 * Turns each History in a sales list into one row. The row shows the product's name and image,
 * looked up by the history's product id, along with the history's price and count.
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

public class SalesAdapter extends ArrayAdapter<History> {

    Context context;
    Db db;
    int resource;
    /**
     * context and resource are kept because getView inflates every row from them.
     */
    public SalesAdapter(@NonNull Context context, int resource, @NonNull List<History> objects) {
        super(context, resource, objects);

        this.context = context;
        this.resource = resource;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // convertView is not reused: each call inflates a fresh row from the layout passed to the
        // constructor.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(resource, parent, false);

        ImageView imgProduct = view.findViewById(R.id.imgProduct);
        TextView productName = view.findViewById(R.id.nameProduct);
        TextView productCount = view.findViewById(R.id.countProduct);
        TextView productProfit = view.findViewById(R.id.profitProduct);

        History h = getItem(position);
        int pId = h.getProduct_id();
        db = new Db(context);
        // One product lookup is made per row. When none is found, the name and image keep the
        // layout's defaults, and the price and count are still filled in.
        Product p = db.getProductById(pId);

        if (p != null){
            productName.setText(p.getName());
            imgProduct.setImageBitmap(BitmapFactory.decodeByteArray(p.getImage(),
                    0, p.getImage().length));
        }
        productProfit.setText(h.getPrice());
        // The count goes through String.valueOf so that setText receives text, because an int
        // passed straight in would be read as a string resource id.
        productCount.setText(String.valueOf(h.getCount()));


        return view;
    }
}
