/*
 * Binds an array of codes to grid rows, each showing the code text and a preview image found by a
 * drawable name that the subclass derives from the code. Tapping a row sends that row's code to
 * the listener through onChanged.
 */
package com.norbevan.book.view.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.norbevan.book.R;
import com.norbevan.book.model.listener.OnPropertyChangeListener;

public abstract class ChooseResourceToCommentListAdapter extends RecyclerView.Adapter<ChooseResourceToCommentListAdapter.ThisViewHolder> {

    /**
     * One row per element, in array order; getItemCount returns its length.
     */
    private String[] data;
    private Context context;
    private OnPropertyChangeListener listener;

    public ChooseResourceToCommentListAdapter(String[] data,
                                              Context context,
                                              OnPropertyChangeListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_marking_or_sign_row_view, parent, false);

        return new ThisViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThisViewHolder holder, int position) {
        String code = data[position];

        holder.codeTextView.setText(code);

        String imageResName = getImageResName(code);
        // Resolves the drawable by name at runtime in the app's own package, since only its name
        // is known here; Picasso then loads that id into the row image.
        int id = context.getResources().getIdentifier(imageResName, "drawable", context.getPackageName());
        Picasso.get().load(id).into(holder.image);

        // The click handler is replaced on every bind, so a reused holder reports the code at its
        // current position rather than an earlier one.
        holder.mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onChanged(code);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    protected abstract String getImageResName(String code);

    /**
     * Looks up the row's child views once per inflated row so that binding does not repeat the
     * lookups.
     */
    public static class ThisViewHolder extends RecyclerView.ViewHolder {
        public TextView codeTextView;
        public ImageView image;
        public LinearLayout mainContainer;

        public ThisViewHolder(ViewGroup itemView) {
            super(itemView);

            codeTextView = itemView.findViewById(R.id.codeTextView);
            image = itemView.findViewById(R.id.image);
            mainContainer = itemView.findViewById(R.id.mainContainer);
        }
    }
}
