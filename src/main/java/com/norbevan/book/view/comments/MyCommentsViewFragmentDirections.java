/*
 * Builds the navigation requests that move from the comments screen to one of two chapter screens.
 * Each request carries a paragraph id, a chapter id, a show-comments flag, an optional comment and
 * a required section type. The two static factory methods are the only way to create these
 * requests, because their constructors are private. Each request keeps its values in a map keyed
 * by argument name and lets callers change them through chained setters. It turns them into a
 * Bundle in getArguments, which the Navigation library reads together with getActionId when the
 * request is handed to a NavController.
 */
package com.norbevan.book.view.comments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds no state, and its private constructor keeps it from being instantiated, so it serves only
 * as a holder for the factories and the request classes.
 */
public class MyCommentsViewFragmentDirections {
  private MyCommentsViewFragmentDirections() {
  }

  /**
   * Returns a new request for the list-based chapter screen; a null sectionType makes the
   * constructor throw IllegalArgumentException, while commentToShow may be null.
   */
  public static ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment actionMyCommentsViewFragmentToByListBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Works the same as the list factory but targets the paragraph-based chapter screen; the two
   * requests differ only in the action id they report.
   */
  public static ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment actionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  public static class ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed value; ints and booleans are stored as Integer and
     * Boolean and unboxed again by the getters, so each key must always hold the type its getter
     * casts to.
     */
    private final HashMap arguments = new HashMap();

    private ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment(int paragraphId,
        int chapterId, boolean showComments, CommentObject commentToShow,
        @NonNull BookSectionTypeEnum sectionType) {
      // All five keys are put here, so for any instance built through the factories every later
      // containsKey check in getArguments and equals is true.
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      // Because the exception is thrown inside the constructor, no instance with a null
      // sectionType ever reaches a caller, even though the other four entries were already stored.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    /**
     * Each setter overwrites a single entry and returns this, so calls can be chained before the
     * request is passed to navigation.
     */
    public ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment setParagraphId(
        int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    public ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment setChapterId(
        int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    public ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment setShowComments(
        boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    public ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    public ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      // Rejects null just as the constructor does, so getSectionType keeps its non-null contract
      // after any sequence of setter calls.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Copies each present entry into a fresh Bundle under the same key names, which the
      // destination screen reads back; a new Bundle is made on every call, so later setter calls
      // do not change a Bundle that was already returned.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("paragraphId")) {
        int paragraphId = (int) arguments.get("paragraphId");
        __outBundle.putInt("paragraphId", paragraphId);
      }
      if (arguments.containsKey("chapterId")) {
        int chapterId = (int) arguments.get("chapterId");
        __outBundle.putInt("chapterId", chapterId);
      }
      if (arguments.containsKey("showComments")) {
        boolean showComments = (boolean) arguments.get("showComments");
        __outBundle.putBoolean("showComments", showComments);
      }
      if (arguments.containsKey("commentToShow")) {
        CommentObject commentToShow = (CommentObject) arguments.get("commentToShow");
        // Picks the Bundle method by the declared class, not by the runtime value: a Parcelable
        // CommentObject goes through putParcelable, and so does a null value, since casting null
        // yields null. Otherwise a Serializable type uses putSerializable, and a type that is
        // neither throws UnsupportedOperationException when the arguments are read.
        if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
          __outBundle.putParcelable("commentToShow", Parcelable.class.cast(commentToShow));
        } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
          __outBundle.putSerializable("commentToShow", Serializable.class.cast(commentToShow));
        } else {
          throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        // Makes the same Parcelable-or-Serializable choice for the section type; the null branch
        // is not reached through the shown constructor and setter, because both check sectionType
        // before every write.
        if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
          __outBundle.putParcelable("sectionType", Parcelable.class.cast(sectionType));
        } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
          __outBundle.putSerializable("sectionType", Serializable.class.cast(sectionType));
        } else {
          throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    /**
     * The cast succeeds because the constructor always stores an Integer under this key and
     * setParagraphId only replaces it with another.
     */
    public int getParagraphId() {
      return (int) arguments.get("paragraphId");
    }

    public int getChapterId() {
      return (int) arguments.get("chapterId");
    }

    public boolean getShowComments() {
      return (boolean) arguments.get("showComments");
    }

    /**
     * May return null, since neither the factory nor setCommentToShow rejects a null comment.
     */
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    /**
     * Two requests are equal when they are the same class, hold the same keys with equal values
     * and report the same action id; the comment and section type are compared with their own
     * equals.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment that = (ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment) object;
      // Each argument is checked in two steps: first both maps must agree on whether the key is
      // present, then the values must match.
      if (arguments.containsKey("paragraphId") != that.arguments.containsKey("paragraphId")) {
        return false;
      }
      if (getParagraphId() != that.getParagraphId()) {
        return false;
      }
      if (arguments.containsKey("chapterId") != that.arguments.containsKey("chapterId")) {
        return false;
      }
      if (getChapterId() != that.getChapterId()) {
        return false;
      }
      if (arguments.containsKey("showComments") != that.arguments.containsKey("showComments")) {
        return false;
      }
      if (getShowComments() != that.getShowComments()) {
        return false;
      }
      if (arguments.containsKey("commentToShow") != that.arguments.containsKey("commentToShow")) {
        return false;
      }
      if (getCommentToShow() != null ? !getCommentToShow().equals(that.getCommentToShow()) : that.getCommentToShow() != null) {
        return false;
      }
      if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
        return false;
      }
      if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
        return false;
      }
      // Within one class getActionId returns a constant, so once the class check above has passed
      // this comparison always agrees; it mirrors hashCode, which also mixes in the action id.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines the fields in a fixed order with the multiply-by-31 scheme, covering the same
      // fields equals compares so that equal requests hash alike. For example, paragraphId 2 and
      // chapterId 5 give 31*1+2 = 33, then 31*33+5 = 1028, before the flag, comment, section type
      // and action id are folded in; int overflow simply wraps.
      int result = 1;
      result = 31 * result + getParagraphId();
      result = 31 * result + getChapterId();
      result = 31 * result + (getShowComments() ? 1 : 0);
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists the action id and all five arguments for logging; a null comment prints as "null".
      return "ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    /**
     * Resource id of the navigation action; the NavController resolves it against the current
     * destination's actions to reach the list-based chapter screen, so this id must be declared
     * there in the navigation graph.
     */
    @Override
    public int getActionId() {
      return R.id.action_myCommentsViewFragment_to_byListBookChapterBaseViewFragment;
    }
  }

  /**
   * Mirrors the list request with the same keys, null checks and Bundle layout, and only the
   * action id returned at the end differs. Any change to the arguments has to be made in both
   * classes to keep the two targets consistent.
   */
  public static class ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment(int paragraphId,
        int chapterId, boolean showComments, CommentObject commentToShow,
        @NonNull BookSectionTypeEnum sectionType) {
      // Same rule as in the list request: all five keys exist from construction on.
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    public ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment setParagraphId(
        int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    public ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment setChapterId(
        int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    public ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment setShowComments(
        boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    public ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    public ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      // Null is refused here as in the constructor, which keeps the non-null getter below valid.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Produces the same Bundle keys as the list request, so both chapter screens can read the
      // arguments in the same way.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("paragraphId")) {
        int paragraphId = (int) arguments.get("paragraphId");
        __outBundle.putInt("paragraphId", paragraphId);
      }
      if (arguments.containsKey("chapterId")) {
        int chapterId = (int) arguments.get("chapterId");
        __outBundle.putInt("chapterId", chapterId);
      }
      if (arguments.containsKey("showComments")) {
        boolean showComments = (boolean) arguments.get("showComments");
        __outBundle.putBoolean("showComments", showComments);
      }
      if (arguments.containsKey("commentToShow")) {
        CommentObject commentToShow = (CommentObject) arguments.get("commentToShow");
        // Same storage choice as in the list request: the declared type decides, and a null
        // comment goes through putParcelable.
        if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
          __outBundle.putParcelable("commentToShow", Parcelable.class.cast(commentToShow));
        } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
          __outBundle.putSerializable("commentToShow", Serializable.class.cast(commentToShow));
        } else {
          throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
          __outBundle.putParcelable("sectionType", Parcelable.class.cast(sectionType));
        } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
          __outBundle.putSerializable("sectionType", Serializable.class.cast(sectionType));
        } else {
          throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    public int getParagraphId() {
      return (int) arguments.get("paragraphId");
    }

    public int getChapterId() {
      return (int) arguments.get("chapterId");
    }

    public boolean getShowComments() {
      return (boolean) arguments.get("showComments");
    }

    public CommentObject getCommentToShow() {
      // May be null, as in the list request.
      return (CommentObject) arguments.get("commentToShow");
    }

    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment that = (ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment) object;
      if (arguments.containsKey("paragraphId") != that.arguments.containsKey("paragraphId")) {
        return false;
      }
      if (getParagraphId() != that.getParagraphId()) {
        return false;
      }
      if (arguments.containsKey("chapterId") != that.arguments.containsKey("chapterId")) {
        return false;
      }
      if (getChapterId() != that.getChapterId()) {
        return false;
      }
      if (arguments.containsKey("showComments") != that.arguments.containsKey("showComments")) {
        return false;
      }
      if (getShowComments() != that.getShowComments()) {
        return false;
      }
      if (arguments.containsKey("commentToShow") != that.arguments.containsKey("commentToShow")) {
        return false;
      }
      if (getCommentToShow() != null ? !getCommentToShow().equals(that.getCommentToShow()) : that.getCommentToShow() != null) {
        return false;
      }
      if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
        return false;
      }
      if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Uses the same hash recipe as the list request; a request of this class never equals a list
      // request because the class check in equals fails first.
      result = 31 * result + getParagraphId();
      result = 31 * result + getChapterId();
      result = 31 * result + (getShowComments() ? 1 : 0);
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    @Override
    public int getActionId() {
      // Action id for the paragraph-based chapter screen; this constant alone sends this request
      // to a different destination than the list request.
      return R.id.action_myCommentsViewFragment_to_byParagraphBookChapterBaseViewFragment;
    }
  }
}
