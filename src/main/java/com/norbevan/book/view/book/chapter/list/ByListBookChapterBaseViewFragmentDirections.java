/*
 * Builds navigation requests that leave the chapter list screen and carry a paragraph id, a
 * chapter id, a show-comments flag, an optional comment and a section type. Each of the two static
 * factories returns a NavDirections object. That object keeps its arguments in an untyped HashMap,
 * which the constructor fills and chained setters can change. A NavController reading these
 * directions takes the route from getActionId and the arguments from getArguments. getArguments
 * copies the map into a Bundle and, at run time, chooses putParcelable or putSerializable for the
 * two object arguments. The two action classes differ only in their names and the action id they
 * report.
 */
package com.norbevan.book.view.book.chapter.list;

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
 * Only holds the static factories; the private constructor stops anyone creating an instance.
 */
public class ByListBookChapterBaseViewFragmentDirections {
  private ByListBookChapterBaseViewFragmentDirections() {
  }

  /**
   * Every argument must be passed here. commentToShow may be null, but a null sectionType makes
   * the action constructor throw IllegalArgumentException.
   */
  @NonNull
  public static ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment actionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Takes the same arguments under the same null rule as the factory above, but the result reports
   * the self action id.
   */
  @NonNull
  public static ActionByListBookChapterBaseViewFragmentSelf actionByListBookChapterBaseViewFragmentSelf(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionByListBookChapterBaseViewFragmentSelf(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Carries the five arguments for the list-to-paragraph action and turns them into a Bundle on
   * request.
   */
  public static class ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed value. The same key strings are used by the setters, the
     * getters and getArguments, so renaming a key means renaming it in every one of those places.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Puts all five keys and nothing in this class removes one, so every containsKey check below
     * is true for any instance. The two primitives are stored boxed as Integer and Boolean.
     */
    private ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment(
        int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
        @NonNull BookSectionTypeEnum sectionType) {
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      // This check runs after the other puts, but the exception leaves the constructor, so a
      // half-built object is never returned.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    /**
     * Setters overwrite the stored value and return this so calls can be chained, e.g. a factory
     * call followed by .setChapterId(7).setShowComments(true).
     */
    @NonNull
    public ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment setParagraphId(
        int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment setChapterId(
        int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment setShowComments(
        boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @NonNull
    public ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @NonNull
    public ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      // Uses the same guard as the constructor, so getSectionType never returns null for an
      // instance of this class.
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
      // A new Bundle is built on each call, so later setter calls do not change a Bundle that was
      // already returned.
      Bundle __result = new Bundle();
      if (arguments.containsKey("paragraphId")) {
        // The cast unboxes the stored Integer. Only the int-typed constructor and setter write
        // this key, so the cast cannot meet another type.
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
        // The choice follows the declared class, not the runtime value. If CommentObject
        // implements Parcelable, or the value is null, it goes in with putParcelable, and a null
        // is stored as a null entry. Otherwise it goes in with putSerializable when the class is
        // Serializable.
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
        // Follows the same rule as commentToShow. Because the constructor and setter reject null,
        // the null part of this test is never true for instances of this class.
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

    /**
     * Unboxes the map value with no default; this works only because the constructor always stores
     * the key.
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
     * May return null, since null is accepted for this argument.
     */
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    /**
     * Two instances are equal only if each key is present in both or in neither, the primitive
     * values match with ==, the object values match with equals, and the action ids agree.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment that = (ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment) object;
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
      // Null-aware check: two null comments count as equal, but a null and a non-null comment do
      // not.
      if (getCommentToShow() != null ? !getCommentToShow().equals(that.getCommentToShow()) : that.getCommentToShow() != null) {
        return false;
      }
      if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
        return false;
      }
      if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
        return false;
      }
      // The getClass check above already keeps the two action types apart, so this compares ids
      // within the same type.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Folds the same fields that equals compares, using a multiplier of 31, so equal objects get
     * equal hashes. Example: paragraphId 2, chapterId 3, showComments true and a null comment give
     * 1, 33, 1026, 31807 and then 986017, before the section type and action id are added. Int
     * overflow simply wraps.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getParagraphId());
      result = 31 * result + (getChapterId());
      result = 31 * result + (getShowComments() ? 1 : 0);
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Reads every argument through the getters, so the text shows the values after the latest
     * setter calls.
     */
    @Override
    public String toString() {
      return "ActionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    /**
     * Fixed resource id for the list-to-paragraph action; equals and hashCode include it.
     */
    @Override
    public int getActionId() {
      return R.id.action_byListBookChapterBaseViewFragment_to_byParagraphBookChapterBaseViewFragment;
    }
  }

  /**
   * Handles its arguments the same way as the class above and differs only in its name and the id
   * returned by getActionId.
   */
  public static class ActionByListBookChapterBaseViewFragmentSelf implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Stores all five keys and rejects a null sectionType, just like the other action's
     * constructor.
     */
    private ActionByListBookChapterBaseViewFragmentSelf(int paragraphId, int chapterId,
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

    @NonNull
    public ActionByListBookChapterBaseViewFragmentSelf setParagraphId(int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public ActionByListBookChapterBaseViewFragmentSelf setChapterId(int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public ActionByListBookChapterBaseViewFragmentSelf setShowComments(boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @NonNull
    public ActionByListBookChapterBaseViewFragmentSelf setCommentToShow(CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @NonNull
    public ActionByListBookChapterBaseViewFragmentSelf setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    /**
     * Writes the same keys with the same Parcelable-or-Serializable choice as the other action, so
     * both actions produce Bundles with the same layout.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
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

    /**
     * The getters below unbox map values with no default and rely on the constructor having stored
     * every key.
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

    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    /**
     * Compares key presence, values and action id field by field, with null-aware checks for the
     * two object arguments.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionByListBookChapterBaseViewFragmentSelf that = (ActionByListBookChapterBaseViewFragmentSelf) object;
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

    /**
     * Uses the same 31-based fold as the other action. For the same arguments, the action id term
     * is the only part that can make the two hashes differ.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getParagraphId());
      result = 31 * result + (getChapterId());
      result = 31 * result + (getShowComments() ? 1 : 0);
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionByListBookChapterBaseViewFragmentSelf(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    /**
     * Resource id for the self action; equals, hashCode and toString all include it.
     */
    @Override
    public int getActionId() {
      return R.id.action_byListBookChapterBaseViewFragment_self;
    }
  }
}
