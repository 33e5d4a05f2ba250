/*
 * Turns each Product into a list row showing its name, sell price, count and image. It colours the
 * row by stock: dark red at 0 and dark yellow for any other count of 5 or below. ProductActivity
 * uses it for its main, search and post-delete lists.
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

import java.util.List;

public class ProductAdapter extends ArrayAdapter<Product> {
    Context context;
    int resource;

    public ProductAdapter(Context context, int resource, List<Product> products) {
        super(context, resource, products);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so a red or yellow
        // background never carries over into a row for a well-stocked product.
        View v = LayoutInflater.from(context).inflate(resource, parent, false);
        TextView nameProduct = v.findViewById(R.id.nameProduct);
        TextView countProduct = v.findViewById(R.id.countProduct);
        TextView priceSellProduct = v.findViewById(R.id.priceSellProduct);
        ImageView imgProduct = v.findViewById(R.id.imgProduct);

        Product product = getItem(position);
        nameProduct.setText(product.getName());
        priceSellProduct.setText(product.getPrice_sell());

        // Example: count 0 gives red, 3 gives yellow, and 6 keeps the layout's default background.
        if (product.getCount() == 0) {
            countProduct.setText(String.valueOf(product.getCount()));
            v.setBackgroundResource(R.color.redDark);

        } else if (product.getCount() <= 5) {
            countProduct.setText(String.valueOf(product.getCount()));
            v.setBackgroundResource(R.color.yellowDark);

        } else {
            countProduct.setText(String.valueOf(product.getCount()));

        }

        // The image is held as bytes and decoded into a Bitmap each time the row is built.
        imgProduct.setImageBitmap(BitmapFactory.decodeByteArray(product.getImage(), 0, product.getImage().length));

        return v;
    }
}
