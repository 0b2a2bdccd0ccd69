/*
 * Shows one page of asset paths, PER_PAGE at a time, decoding each picture from the assets
 * whenever its row is bound. A tap on a row passes the decoded bitmap to addSticker. A path that
 * fails to open leaves the row's image empty.
 */
package ccom.vgrstudios.Colorsplasheffects.features.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The sticker pictures of one page, from the assets; a tap hands the picture to addSticker.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private static final int PER_PAGE = 2;
    private final Context context;
    private final List<String> lstStickers;
    private final OnClickStickerListener onClickStickerListener;

    public interface OnClickStickerListener {
        void addSticker(Bitmap bitmap);
    }

    public StickerAdapter(Context context, List<String> lstStickers, int page, OnClickStickerListener listener) {
        this.context = context;
        // page must be 0 or more. With 5 paths, page 1 covers indices 2 and 3, and page 3 starts
        // at min(5, 6) = 5, giving an empty page rather than an error.
        int from = Math.min(lstStickers.size(), page * PER_PAGE);
        // subList is a view of the caller's list, not a copy.
        this.lstStickers = lstStickers.subList(from, Math.min(lstStickers.size(), from + PER_PAGE));
        this.onClickStickerListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
        image.setPadding(16, 16, 16, 16);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // try-with-resources closes the asset stream once the bitmap is decoded.
        try (InputStream in = context.getAssets().open(lstStickers.get(position))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
            // Each bind replaces the listener, so the bitmap passed is the one decoded for this
            // position.
            holder.itemView.setOnClickListener(v -> onClickStickerListener.addSticker(bitmap));
        } catch (IOException e) {
            ((ImageView) holder.itemView).setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return lstStickers.size();
    }
}
