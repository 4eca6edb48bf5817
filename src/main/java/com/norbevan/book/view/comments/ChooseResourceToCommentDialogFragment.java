/*
 * Full-screen dialog that shows a four-column grid of codes and reports the tapped one to a
 * listener, while each subclass supplies the adapter, title and hint. Android calls onCreate,
 * onCreateView and onViewCreated in that order. The first sets the full-screen style, the second
 * inflates the layout and caches its views, and the third builds the grid, fills the texts and
 * wires the back button. The listener field is read when the adapter is built, so it has to be set
 * before that happens.
 */
package com.norbevan.book.view.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.model.listener.OnPropertyChangeListener;

public abstract class ChooseResourceToCommentDialogFragment extends DialogFragment {

    /**
     * Protected so subclasses can pass it to their adapter; it may stay null, and the adapter then
     * ignores taps.
     */
    protected OnPropertyChangeListener listener;
    private RecyclerView recyclerView;
    private View backButton;
    private TextView hintTextView;
    private TextView screenTitleTextView;

    public ChooseResourceToCommentDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_marking_or_sign_layout, container, false);

        getComponentsFromLayout(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupComponents();
        updateComponents();
        addListeners();
    }

    /**
     * Takes effect only if called before onViewCreated, because that is when getAdapter copies the
     * field into the adapter.
     */
    public void setOnSelectedListener(OnPropertyChangeListener listener) {
        this.listener = listener;
    }

    private void setupComponents() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(glm);

        ChooseResourceToCommentListAdapter adapter = getAdapter();
        recyclerView.setAdapter(adapter);

    }

    private void getComponentsFromLayout(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        backButton = view.findViewById(R.id.backButton);
        hintTextView = view.findViewById(R.id.hintTextView);
        screenTitleTextView = view.findViewById(R.id.screenTitleTextView);
    }

    private void updateComponents() {
        // Relies on getComponentsFromLayout having filled these fields during onCreateView.
        screenTitleTextView.setText(getScreenTitleResId());
        hintTextView.setText(getHintTextResId());
    }

    private void addListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected abstract ChooseResourceToCommentListAdapter getAdapter();
    protected abstract int getScreenTitleResId();
    protected abstract int getHintTextResId();
}
