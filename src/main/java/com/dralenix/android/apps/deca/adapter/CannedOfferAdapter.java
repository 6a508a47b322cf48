/*
 * Draws list rows for canned offers on top of OfferListAdapter's offer list, reusing each row's
 * views through a CannedOfferHolder kept as the view tag. Tapping a row opens the offer pager at
 * that row's position, which getView stores in the clip button's tag. Tapping the clip button
 * never clips; it asks the user to log in instead. Both taps cast context to MainActivity, so the
 * adapter must be built with one.
 */
package com.dralenix.android.apps.deca.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.activity.MainActivity;
import com.dralenix.android.apps.deca.model.coupon.Offer2;
import com.dralenix.android.apps.deca.utility.ImageUtils;

public class CannedOfferAdapter extends OfferListAdapter
{
    public CannedOfferAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Offer2 offer = offers.get(position);

        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder, so every view below must be reset on each call.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_item_canned_offer, parent, false);

            TextView brandTextView = (TextView) convertView.findViewById(R.id.cannedOfferBrandTextView);
            Button clipButton = (Button) convertView.findViewById(R.id.cannedOfferClipButton);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.cannedOfferImageView);

            convertView.setTag(new CannedOfferHolder(brandTextView, clipButton, imageView));
        }

        final CannedOfferHolder holder = (CannedOfferHolder) convertView.getTag();

        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Reads the position that the latest getView stored on this row's clip button.
                int index = (Integer) ((CannedOfferHolder) view.getTag()).clipButton.getTag();

                ((MainActivity) context).openOfferPager(index);
            }
        });

        holder.brandTextView.setText(offer.getBrand());
        holder.imageView.setImageDrawable(ImageUtils.loadDrawable(context, offer.getImageUrl()));
        holder.clipButton.setText(offer.getValue());
        // Rebound on every call so a recycled row reports its current position, not the one it was
        // first drawn for.
        holder.clipButton.setTag(position);
        holder.clipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // No dialog is built when there is no context or the activity is finishing, since
                // showing one from a finishing activity can fail.
                if (context != null && !((Activity) context).isFinishing())
                {
                    AlertDialog
                            .Builder builder = new AlertDialog
                            .Builder(context)
                            .setTitle(context.getResources().getString(R.string.not_logged_in))
                            .setMessage(context.getResources().getString(R.string.not_logged_in_msg))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                            {
                                // Yes hands off to MainActivity's login screen; No only dismisses,
                                // and the dialog can also be cancelled with back.
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    ((MainActivity) context).openLogin();
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .setCancelable(true);

                    builder.create().show();
                }
            }
        });

        return convertView;
    }

    /**
     * Holds a row's brand text, clip button and image so recycled rows skip findViewById.
     */
    private static class CannedOfferHolder
    {
        public TextView brandTextView;
        public Button clipButton;
        public ImageView imageView;

        public CannedOfferHolder(TextView brandTextView, Button clipButton, ImageView imageView)
        {
            this.brandTextView = brandTextView;
            this.clipButton = clipButton;
            this.imageView = imageView;
        }
    }
}
