/*
 * Shows background thumbnails in a RecyclerView grid. A tap starts ChangeBackDetailsActivity with
 * the tapped image's file path under the extra "back". The bitmap list drives the item count and
 * display, and the path list supplies the extra, so the two are parallel: entry i of each must
 * describe the same image.
 */
package com.sytenia.s10.launcher.pro.free.GridImageView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s10.launcher.pro.free.ChangeBackDetailsActivity;
import com.sytenia.s10.launcher.pro.free.R;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Stores the given lists themselves rather than copies.
     */
    public BackgroundAdapter(Context c,ArrayList<Bitmap> b,ArrayList<String> paths) {
        mContext = c;
        backs = b;
        this.paths = paths;
    }


    private ArrayList<Bitmap> backs;
    private ArrayList<String> paths;
    @NonNull
    @Override
    public BackgroundAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.back_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BackgroundAdapter.ViewHolder holder, final int position) {
        holder.imageView.setImageBitmap(backs.get(position));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(mContext, ChangeBackDetailsActivity.class);
                    // The position is read at click time instead of using the bound position, so
                    // it follows the holder if items move. With no position it is -1, get throws,
                    // and the catch below logs it.
                    i.putExtra("back",paths.get(holder.getAdapterPosition()));
                    mContext.startActivity(i);
                }
                catch (Exception e) {
                Log.e("waa",e.toString());
            }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the bitmap list, so the path list needs at least as many entries or a
        // tap throws out of range.
        return backs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout must hold a SquareImageView with id imageView3, which keeps each
            // grid cell square.
            imageView = itemView.findViewById(R.id.imageView3);
        }
    }
}
