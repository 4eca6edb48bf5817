/*
 * Shows a clickable label with a reply count for a comment thread; when tapped, the view hides
 * itself and reveals a container of comments that was kept hidden. Every constructor inflates the
 * layout into this frame, finds the label, fills it from answersCount and installs the click
 * handler, in that order.
 */
package com.norbevan.book.view.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.book.R;

public class ShowMoreCommentsView extends FrameLayout {

  /**
   * Stays zero and null when the view is built from XML, so the label then shows a count of 0 and
   * clicks do nothing.
   */
  private int answersCount;
  private LinearLayout hiddenCommentsContainer;

  private TextView textTextView;

  public ShowMoreCommentsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public ShowMoreCommentsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
  }

  /**
   * Constructor for use in code; the fields are set before setup, so the label text and the click
   * handler already see them.
   */
  public ShowMoreCommentsView(Context context, int answersCount, LinearLayout hiddenCommentsContainer) {
    super(context);
    this.answersCount = answersCount;
    this.hiddenCommentsContainer = hiddenCommentsContainer;
    setup(context);
  }

  private void setup(Context context) {
    inflate(context, R.layout.show_more_comments_view, this);
    getComponentsFromLayout();
    updateComponents();
    addListeners();
  }

  private void addListeners() {
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Without a container there is nothing to reveal, so the view stays visible.
        if (hiddenCommentsContainer == null) {
          return;
        }
        setVisibility(GONE);
        hiddenCommentsContainer.setVisibility(VISIBLE);
      }
    });
  }

  private void getComponentsFromLayout() {
    textTextView = findViewById(R.id.text);
  }

  private void updateComponents() {
    // Passes the count as the single format argument to the string resource.
    textTextView.setText(String.format(getContext().getString(R.string.x_more_replies), answersCount));
  }
}
