/*
 * Builds Android Navigation directions that lead from the favorites screen to two chapter
 * destinations, one nested action class per destination. Each static factory returns a new action
 * that keeps its five arguments in a private map. Callers can change those arguments through
 * chained setters. When the navigation component calls getArguments, the map is copied into a
 * fresh Bundle. The two action classes share the same argument keys and logic and differ only in
 * the action id they report. sectionType is null-checked in both the constructor and its setter,
 * so a built action always holds a non-null section type.
 */
package com.norbevan.book.view.book.favorites;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

public class BookFavoritesViewFragmentDirections {
  /**
   * The private constructor blocks instantiation, so the class serves only as a holder for the
   * static factories and the nested action types.
   */
  private BookFavoritesViewFragmentDirections() {
  }

  /**
   * Fills all five arguments in one call. commentToShow may be null, but a null sectionType makes
   * the action constructor throw IllegalArgumentException before anything is returned.
   */
  @NonNull
  public static ActionFavoritesToByParagraphBookChapterBaseViewFragment actionFavoritesToByParagraphBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionFavoritesToByParagraphBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Same contract as the factory above, but the result reports the list-based action id instead of
   * the paragraph one.
   */
  @NonNull
  public static ActionFavoritesToByListBookChapterBaseViewFragment actionFavoritesToByListBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionFavoritesToByListBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  public static class ActionFavoritesToByParagraphBookChapterBaseViewFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed value. The only constructor puts all five keys and
     * nothing ever removes one, so every key is present for the object's whole life and the
     * getters never unbox a missing int or boolean.
     */
    private final HashMap arguments = new HashMap();

    private ActionFavoritesToByParagraphBookChapterBaseViewFragment(int paragraphId, int chapterId,
        boolean showComments, CommentObject commentToShow, @NonNull BookSectionTypeEnum sectionType) {
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      // A null comment is stored as a real entry, so the key still exists and getArguments writes
      // it into the Bundle as null.
      this.arguments.put("commentToShow", commentToShow);
      // This check runs after the first four puts, but a throw means the half-filled object is
      // never handed back to any caller.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    @NonNull
    public ActionFavoritesToByParagraphBookChapterBaseViewFragment setParagraphId(int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public ActionFavoritesToByParagraphBookChapterBaseViewFragment setChapterId(int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public ActionFavoritesToByParagraphBookChapterBaseViewFragment setShowComments(
        boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @NonNull
    public ActionFavoritesToByParagraphBookChapterBaseViewFragment setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @NonNull
    public ActionFavoritesToByParagraphBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      // Applies the same null rule as the constructor, so the map can never come to hold a null
      // sectionType through a setter.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so values changed through setters after an earlier
      // call show up the next time this runs.
      Bundle __result = new Bundle();
      // Each containsKey guard passes, because the constructor stores every key; a Bundle written
      // here therefore always carries all five entries.
      if (arguments.containsKey("paragraphId")) {
        int paragraphId = (int) arguments.get("paragraphId");
        __result.putInt("paragraphId", paragraphId);
      }
      if (arguments.containsKey("chapterId")) {
        int chapterId = (int) arguments.get("chapterId");
        __result.putInt("chapterId", chapterId);
      }
      if (arguments.containsKey("showComments")) {
        boolean showComments = (boolean) arguments.get("showComments");
        __result.putBoolean("showComments", showComments);
      }
      if (arguments.containsKey("commentToShow")) {
        CommentObject commentToShow = (CommentObject) arguments.get("commentToShow");
        // The branch is chosen by the declared class, not by the runtime object. A null comment
        // also takes the Parcelable path, and casting null yields null, so the Bundle stores null
        // under the key.
        if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
          __result.putParcelable("commentToShow", (Parcelable) Parcelable.class.cast(commentToShow));
        } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
          __result.putSerializable("commentToShow", (Serializable) Serializable.class.cast(commentToShow));
        } else {
          // Reached only when CommentObject is neither Parcelable nor Serializable and the comment
          // is non-null, so the failure surfaces when navigation asks for arguments, not when the
          // action is built.
          throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        // The sectionType value is never null here. Java enums are Serializable, so unless
        // BookSectionTypeEnum also implements Parcelable, it lands in the Serializable branch
        // below.
        if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
          __result.putParcelable("sectionType", (Parcelable) Parcelable.class.cast(sectionType));
        } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
          __result.putSerializable("sectionType", (Serializable) Serializable.class.cast(sectionType));
        } else {
          throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The fixed generated resource id that the navigation graph uses to pick this action and its
      // destination.
      return R.id.action_favorites_to_byParagraphBookChapterBaseViewFragment;
    }

    @SuppressWarnings("unchecked")
    public int getParagraphId() {
      // Unboxes the stored Integer. The key always exists, so this cannot hit a null unboxing.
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
      // Can return null when no comment was supplied, unlike the int and boolean getters.
      return (CommentObject) arguments.get("commentToShow");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BookSectionTypeEnum getSectionType() {
      // Never null, because both the constructor and the setter reject null before storing.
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
      // The class check above means that the cast cannot fail and that both objects report the
      // same constant action id.
      ActionFavoritesToByParagraphBookChapterBaseViewFragment that = (ActionFavoritesToByParagraphBookChapterBaseViewFragment) object;
      // For each argument, key presence is compared before the value, mirroring the getArguments
      // guards. Both maps always hold all keys, so in practice the value comparisons decide the
      // result.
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
      // Null-safe comparison: two null comments count as equal, while a null and a non-null
      // comment do not.
      if (getCommentToShow() != null ? !getCommentToShow().equals(that.getCommentToShow()) : that.getCommentToShow() != null) {
        return false;
      }
      if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
        return false;
      }
      if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
        return false;
      }
      // Both operands come from the same constant, so this check passes whenever the class check
      // did.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines the same fields that equals compares, so equal actions get equal hashes. For
      // example, paragraphId 2, chapterId 3, showComments true and a null comment give
      // ((1*31+2)*31+3)*31+1 = 31807, then 31807*31+0 = 986017, before the section type and action
      // id are folded in. Overflow wraps silently, as usual for int arithmetic.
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
      // Reads every value through the getters, so a missing comment prints as the text null.
      return "ActionFavoritesToByParagraphBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }
  }

  /**
   * Mirrors the paragraph action above field for field, but getActionId returns the list-based
   * action id. Because equals checks the class, an instance of this class never equals a paragraph
   * action with the same values.
   */
  public static class ActionFavoritesToByListBookChapterBaseViewFragment implements NavDirections {
    /**
     * Same keyed-map storage as the paragraph action. All five keys are put by the constructor and
     * kept from then on.
     */
    private final HashMap arguments = new HashMap();

    private ActionFavoritesToByListBookChapterBaseViewFragment(int paragraphId, int chapterId,
        boolean showComments, CommentObject commentToShow, @NonNull BookSectionTypeEnum sectionType) {
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      // This guard runs after the other four values are stored, but on a throw the instance is
      // never returned.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    @NonNull
    public ActionFavoritesToByListBookChapterBaseViewFragment setParagraphId(int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public ActionFavoritesToByListBookChapterBaseViewFragment setChapterId(int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public ActionFavoritesToByListBookChapterBaseViewFragment setShowComments(boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @NonNull
    public ActionFavoritesToByListBookChapterBaseViewFragment setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @NonNull
    public ActionFavoritesToByListBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      // Keeps the non-null guarantee that getSectionType relies on.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Repeats the paragraph action's conversion step for step, so any change to one argument's
      // storage has to be made in both classes.
      Bundle __result = new Bundle();
      if (arguments.containsKey("paragraphId")) {
        int paragraphId = (int) arguments.get("paragraphId");
        __result.putInt("paragraphId", paragraphId);
      }
      if (arguments.containsKey("chapterId")) {
        int chapterId = (int) arguments.get("chapterId");
        __result.putInt("chapterId", chapterId);
      }
      if (arguments.containsKey("showComments")) {
        boolean showComments = (boolean) arguments.get("showComments");
        __result.putBoolean("showComments", showComments);
      }
      if (arguments.containsKey("commentToShow")) {
        CommentObject commentToShow = (CommentObject) arguments.get("commentToShow");
        // As above, a null comment goes through putParcelable as null whatever the CommentObject
        // type.
        if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
          __result.putParcelable("commentToShow", (Parcelable) Parcelable.class.cast(commentToShow));
        } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
          __result.putSerializable("commentToShow", (Serializable) Serializable.class.cast(commentToShow));
        } else {
          throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        // The Parcelable or Serializable choice depends only on the BookSectionTypeEnum class, so
        // it is the same on every call.
        if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
          __result.putParcelable("sectionType", (Parcelable) Parcelable.class.cast(sectionType));
        } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
          __result.putSerializable("sectionType", (Serializable) Serializable.class.cast(sectionType));
        } else {
          throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The only value that separates this class's behaviour from the paragraph action.
      return R.id.action_favorites_to_byListBookChapterBaseViewFragment;
    }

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
      // Returns null when no comment was set; callers reading the Bundle should expect the same.
      return (CommentObject) arguments.get("commentToShow");
    }

    @SuppressWarnings("unchecked")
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
      ActionFavoritesToByListBookChapterBaseViewFragment that = (ActionFavoritesToByListBookChapterBaseViewFragment) object;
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
      // Same null-safe rule as the paragraph action's equals.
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
      // Uses the same 31-multiplier sequence as the paragraph action. Equal values in both classes
      // still hash differently whenever the two action ids differ, since the id is folded in last.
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
      // The class name leads the string, so log output tells the two action kinds apart even when
      // their arguments match.
      return "ActionFavoritesToByListBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }
  }
}
