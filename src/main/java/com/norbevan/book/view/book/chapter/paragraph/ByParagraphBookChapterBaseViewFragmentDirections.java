/*
 * Builds the two navigation requests available from the by-paragraph chapter screen: one that
 * leads to the by-list chapter screen and one that leads back to the same screen. Both carry the
 * same five arguments: paragraph id, chapter id, a show-comments flag, an optional comment and a
 * required section type. A static factory calls a private constructor that fills a raw HashMap,
 * and chained setters may then overwrite single entries. The navigation library reads getActionId
 * and getArguments to pick the graph action and copy the map into a Bundle, while equals, hashCode
 * and toString compare or print those same entries.
 */
package com.norbevan.book.view.book.chapter.paragraph;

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
 * Holds only the two factory methods and their action types; callers never build an instance of
 * the outer class.
 */
public class ByParagraphBookChapterBaseViewFragmentDirections {
  /**
   * Private so the class serves only as a namespace for the static factories.
   */
  private ByParagraphBookChapterBaseViewFragmentDirections() {
  }

  /**
   * Requires all five arguments up front, so the returned action always holds a complete argument
   * set; a null sectionType throws IllegalArgumentException here, through the constructor.
   */
  public static ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment actionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Same argument list and null rule as the list-screen factory, but the action it returns
   * resolves to the self action id, so navigating with it reopens this screen with new arguments.
   */
  public static ActionByParagraphBookChapterBaseViewFragmentSelf actionByParagraphBookChapterBaseViewFragmentSelf(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionByParagraphBookChapterBaseViewFragmentSelf(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Each instance is one mutable navigation request; the setters change this object and return it
   * rather than making a copy.
   */
  public static class ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment implements NavDirections {
    /**
     * Maps argument names to boxed values; the same string keys become the Bundle keys in
     * getArguments and are read back by the getters and equals. No code removes entries, so once
     * the constructor runs, all five keys stay present.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment(
        int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
        @NonNull BookSectionTypeEnum sectionType) {
      // Primitives are autoboxed into the map here and unboxed again by the casts in the getters
      // and getArguments.
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      // The check runs only after the other four puts, but the exception still aborts
      // construction, so no half-built action reaches the caller.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    /**
     * Overwrites the single map entry and returns this, so calls can be chained, for example
     * factory(...).setParagraphId(3).setShowComments(true).
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment setParagraphId(
        int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment setChapterId(
        int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment setShowComments(
        boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    /**
     * A null comment is accepted and stored as a null value; it is not removed.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    /**
     * Repeats the constructor's null rule so a setter cannot put a null section type back into the
     * map.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    /**
     * Called by the navigation framework when the action is executed; it builds a fresh Bundle on
     * each call, so later setter calls show up in the next Bundle produced.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Every block is guarded by containsKey, but since all keys are always present each block
      // runs and the Bundle ends up with five entries.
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
      // The comment object must be stored in a form that a Bundle can carry across a process or a
      // saved state, so its type decides between the Parcelable and Serializable calls.
      if (arguments.containsKey("commentToShow")) {
        CommentObject commentToShow = (CommentObject) arguments.get("commentToShow");
        // The test is on the declared class, not the runtime value, so the branch taken is the
        // same for every call; a null value also goes to putParcelable, which stores a null under
        // the key.
        if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
          __outBundle.putParcelable("commentToShow", (Parcelable) Parcelable.class.cast(commentToShow));
        } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
          __outBundle.putSerializable("commentToShow", (Serializable) Serializable.class.cast(commentToShow));
        } else {
          // Thrown only when the class implements neither interface; the check happens at
          // navigation time, not at construction.
          throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // Uses the same three-way choice; a Java enum always implements Serializable, so an enum
      // type lands in the second branch unless it also implements Parcelable.
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
          __outBundle.putParcelable("sectionType", (Parcelable) Parcelable.class.cast(sectionType));
        } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
          __outBundle.putSerializable("sectionType", (Serializable) Serializable.class.cast(sectionType));
        } else {
          throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    /**
     * The cast unboxes the stored Integer; it relies on the key always being present, which the
     * constructor guarantees.
     */
    @SuppressWarnings("unchecked")
    public int getParagraphId() {
      return (int) arguments.get("paragraphId");
    }

    @SuppressWarnings("unchecked")
    public int getChapterId() {
      return (int) arguments.get("chapterId");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowComments() {
      return (boolean) arguments.get("showComments");
    }

    /**
     * May return null, since the factory and setter both allow a null comment.
     */
    @SuppressWarnings("unchecked")
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    /**
     * Two actions are equal when they have the same class, the same key presence, equal values for
     * all five arguments and the same action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment that = (ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment) object;
      // The presence check comes first so that two maps differing only in which keys exist are not
      // treated as equal; in the shown code both maps always hold every key.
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
      // Null-aware comparison: two null comments are equal, and a null comment never equals a
      // non-null one.
      if (getCommentToShow() != null ? !getCommentToShow().equals(that.getCommentToShow()) : that.getCommentToShow() != null) {
        return false;
      }
      if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
        return false;
      }
      if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
        return false;
      }
      // Since getClass already matched, both sides return the same constant here; the check keeps
      // the action id in the definition of equality.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Combines the same fields that equals compares, in the same order, with the usual
     * multiply-by-31 step, so equal actions give equal hashes. Example with paragraphId 5,
     * chapterId 2, showComments true and a null comment: 1 becomes 36, then 1118, then 34659, then
     * 1074429, before the section type and action id are folded in. Int overflow wraps silently,
     * which hashCode permits.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getParagraphId();
      result = 31 * result + getChapterId();
      result = 31 * result + (getShowComments() ? 1 : 0);
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Used for logging and debugging; a null comment prints as "null" through string
     * concatenation.
     */
    @Override
    public String toString() {
      return "ActionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    /**
     * Returns the resource id of this action in the navigation graph; the framework uses it to
     * find the destination.
     */
    @Override
    public int getActionId() {
      return R.id.action_byParagraphBookChapterBaseViewFragment_to_byListBookChapterBaseViewFragment;
    }
  }

  /**
   * Same structure and argument rules as the list-screen action; only the action id and the
   * toString label differ.
   */
  public static class ActionByParagraphBookChapterBaseViewFragmentSelf implements NavDirections {
    /**
     * Same keys as the list-screen action's map; the two maps are separate, and both always hold
     * all five keys after construction.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Stores all five arguments and rejects a null section type, matching the list-screen
     * constructor.
     */
    @SuppressWarnings("unchecked")
    private ActionByParagraphBookChapterBaseViewFragmentSelf(int paragraphId, int chapterId,
        boolean showComments, CommentObject commentToShow, @NonNull BookSectionTypeEnum sectionType) {
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionByParagraphBookChapterBaseViewFragmentSelf setParagraphId(int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionByParagraphBookChapterBaseViewFragmentSelf setChapterId(int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionByParagraphBookChapterBaseViewFragmentSelf setShowComments(boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionByParagraphBookChapterBaseViewFragmentSelf setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    /**
     * Keeps a null section type out of the map after construction, matching the constructor's
     * rule.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionByParagraphBookChapterBaseViewFragmentSelf setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    /**
     * Builds a fresh Bundle on every call with the same keys and the same Parcelable/Serializable
     * choice as the list-screen action, so the receiving screen reads the arguments the same way.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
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
      // A null comment is stored through putParcelable as a null entry; a non-null one follows the
      // declared class.
      if (arguments.containsKey("commentToShow")) {
        CommentObject commentToShow = (CommentObject) arguments.get("commentToShow");
        if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
          __outBundle.putParcelable("commentToShow", (Parcelable) Parcelable.class.cast(commentToShow));
        } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
          __outBundle.putSerializable("commentToShow", (Serializable) Serializable.class.cast(commentToShow));
        } else {
          throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        // The branch depends only on BookSectionTypeEnum's declared interfaces, so it is the same
        // on every call.
        if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
          __outBundle.putParcelable("sectionType", (Parcelable) Parcelable.class.cast(sectionType));
        } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
          __outBundle.putSerializable("sectionType", (Serializable) Serializable.class.cast(sectionType));
        } else {
          throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    /**
     * Unboxes the stored Integer; the key is always present after construction.
     */
    @SuppressWarnings("unchecked")
    public int getParagraphId() {
      return (int) arguments.get("paragraphId");
    }

    @SuppressWarnings("unchecked")
    public int getChapterId() {
      return (int) arguments.get("chapterId");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowComments() {
      return (boolean) arguments.get("showComments");
    }

    @SuppressWarnings("unchecked")
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    /**
     * Same rules as the list-screen equals, so two self actions with identical arguments compare
     * equal.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionByParagraphBookChapterBaseViewFragmentSelf that = (ActionByParagraphBookChapterBaseViewFragmentSelf) object;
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
      // Both sides share this class's constant action id, so this check always passes once the
      // class check has.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Same field order and multiplier as the list-screen hashCode; with equal arguments the two
     * classes still differ only through their action id terms.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getParagraphId();
      result = 31 * result + getChapterId();
      result = 31 * result + (getShowComments() ? 1 : 0);
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * The label names the self action so log output tells it apart from the list-screen action.
     */
    @Override
    public String toString() {
      return "ActionByParagraphBookChapterBaseViewFragmentSelf(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    /**
     * Returns the self action's id in the navigation graph, which makes this screen its own
     * destination.
     */
    @Override
    public int getActionId() {
      return R.id.action_byParagraphBookChapterBaseViewFragment_self;
    }
  }
}
