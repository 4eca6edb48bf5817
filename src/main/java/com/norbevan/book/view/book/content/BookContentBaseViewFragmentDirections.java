/*
 * Builds the navigation actions that lead away from the book content screen. Each static factory
 * returns a NavDirections object: its getActionId names the navigation action, and its
 * getArguments packs the destination's arguments into a Bundle. The classes that carry arguments
 * keep their values in a raw HashMap keyed by argument name. Factories and constructors fill that
 * map, chained setters overwrite single entries, and getArguments, the typed getters, equals,
 * hashCode and toString all read it back. Constructors are private, so these static methods are
 * the only way to get an instance; setters can then be chained before the object is handed to
 * navigation.
 */
package com.norbevan.book.view.book.content;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

public class BookContentBaseViewFragmentDirections {
  /**
   * Private, so the class serves only as a holder for the static factories and is never
   * instantiated.
   */
  private BookContentBaseViewFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionEducationToFeedbackViewFragment() {
    // This destination takes no arguments, so the library's ActionOnlyNavDirections is enough; it
    // pairs the action id with an empty argument bundle.
    return new ActionOnlyNavDirections(R.id.action_education_to_feedbackViewFragment);
  }

  @NonNull
  public static ActionBookContentBaseViewFragmentToLoginViewFragment actionBookContentBaseViewFragmentToLoginViewFragment(
      ) {
    // Starts with an empty argument map, so isReloginNeeded is absent until setIsReloginNeeded is
    // called on the returned object.
    return new ActionBookContentBaseViewFragmentToLoginViewFragment();
  }

  @NonNull
  public static ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment actionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, @Nullable CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    // All five values are required up front. sectionType must not be null, and the constructor
    // throws IllegalArgumentException if it is; commentToShow may be null.
    return new ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  @NonNull
  public static ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment actionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, @Nullable CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    // Takes the same argument set as the by-paragraph action. Only the id returned by getActionId
    // differs, so the choice of factory alone picks the destination.
    return new ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Login action with a single optional boolean argument, isReloginNeeded.
   */
  public static class ActionBookContentBaseViewFragmentToLoginViewFragment implements NavDirections {
    /**
     * Maps argument name to boxed value. A key stays absent until its setter runs, which lets
     * equals tell an unset flag from one set explicitly.
     */
    private final HashMap arguments = new HashMap();

    private ActionBookContentBaseViewFragmentToLoginViewFragment() {
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToLoginViewFragment setIsReloginNeeded(
        boolean isReloginNeeded) {
      // The boolean is autoboxed into the map; a later call simply replaces the stored value.
      this.arguments.put("isReloginNeeded", isReloginNeeded);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("isReloginNeeded")) {
        boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
        __result.putBoolean("isReloginNeeded", isReloginNeeded);
      } else {
        // An unset flag is written as false, so the bundle always contains the isReloginNeeded key
        // whether or not the setter ran.
        __result.putBoolean("isReloginNeeded", false);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
      // Reads the map directly instead of defaulting the way getArguments does. The cast unboxes
      // the stored Boolean, so setIsReloginNeeded must have run first or unboxing null throws
      // NullPointerException. equals, hashCode and toString call this getter, so they share that
      // precondition.
      return (boolean) arguments.get("isReloginNeeded");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionBookContentBaseViewFragmentToLoginViewFragment that = (ActionBookContentBaseViewFragmentToLoginViewFragment) object;
      // Presence is compared before the value. A flag explicitly set to false therefore never
      // equals an unset one, even though getArguments writes false for both.
      if (arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
        return false;
      }
      if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
        return false;
      }
      // getActionId returns a constant for this class, so after the getClass check above this
      // comparison always matches.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds values with multiplier 31. With the flag true the result is 31*1 + 1 = 32, then
      // 31*32 + actionId = 992 + actionId; with false it is 31*31 + actionId = 961 + actionId.
      result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Output goes through getIsReloginNeeded, so it follows the same set-before-use rule as the
      // getter.
      return "ActionBookContentBaseViewFragmentToLoginViewFragment(actionId=" + getActionId() + "){"
          + "isReloginNeeded=" + getIsReloginNeeded()
          + "}";
    }

    @Override
    public int getActionId() {
      // Fixed resource id that identifies this navigation action; equals and hashCode fold it in.
      return R.id.action_bookContentBaseViewFragment_to_loginViewFragment;
    }
  }

  /**
   * Action to the by-paragraph chapter screen. It carries a paragraph id, a chapter id, a
   * show-comments flag, an optional comment and the section type.
   */
  public static class ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment implements NavDirections {
    /**
     * The constructor stores all five keys and no method removes any, so every key is present for
     * the life of the object; setters only replace values.
     */
    private final HashMap arguments = new HashMap();

    private ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment(
        int paragraphId, int chapterId, boolean showComments, @Nullable CommentObject commentToShow,
        @NonNull BookSectionTypeEnum sectionType) {
    // Null is rejected before anything is stored, so the exception leaves no partly filled
    // instance reachable.
    if (sectionType == null) {
      throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
    }
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      // A null comment is still stored as an entry, so the key exists and getArguments writes an
      // explicit null under it.
      this.arguments.put("commentToShow", commentToShow);
      this.arguments.put("sectionType", sectionType);
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment setParagraphId(
        int paragraphId) {
      // Setters return this so calls can be chained after the factory, for example
      // setShowComments(true).setCommentToShow(comment).
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment setChapterId(
        int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment setShowComments(
        boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment setCommentToShow(
        @Nullable CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      // Repeats the constructor's null guard, which keeps the stored sectionType non-null as the
      // @NonNull getter promises.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Each containsKey check passes for this class because the constructor filled every key; the
      // primitives are unboxed and written with their typed Bundle put methods.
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
        // Chooses how to store the comment from the interfaces the CommentObject class implements,
        // checked on the class rather than on the instance, and Parcelable wins when both apply. A
        // null value always takes the Parcelable branch, because Class.cast of null returns null
        // and Bundle accepts a null value.
        if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
          __result.putParcelable("commentToShow", (Parcelable) Parcelable.class.cast(commentToShow));
        } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
          __result.putSerializable("commentToShow", (Serializable) Serializable.class.cast(commentToShow));
        } else {
          // Reached only when the comment is non-null and CommentObject implements neither
          // interface; building the whole bundle then fails.
          throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        // Same choice for the section type. Because the stored value is never null, the branch
        // depends only on the interfaces BookSectionTypeEnum implements.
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

    @SuppressWarnings("unchecked")
    public int getParagraphId() {
      // Unboxes straight from the map. It cannot hit null because the constructor always stores
      // this key as a boxed int.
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
    @Nullable
    public CommentObject getCommentToShow() {
      // Returns null when no comment was passed in, either at construction or through
      // setCommentToShow.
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
      ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment that = (ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment) object;
      // For two instances of this class every presence check agrees, since both constructors
      // stored all keys, so the value comparisons decide the result.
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
      // Null-aware comparison: two null comments match; otherwise CommentObject.equals decides.
      if (getCommentToShow() != null ? !getCommentToShow().equals(that.getCommentToShow()) : that.getCommentToShow() != null) {
        return false;
      }
      if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
        return false;
      }
      // sectionType is never null here, so in practice BookSectionTypeEnum.equals decides this
      // check.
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
      // Folds each argument in declaration order with multiplier 31. For paragraphId 2 and
      // chapterId 3, the running value is 31*1 + 2 = 33, then 31*33 + 3 = 1026, before the flag,
      // comment, section and action id are added.
      result = 31 * result + getParagraphId();
      result = 31 * result + getChapterId();
      result = 31 * result + (getShowComments() ? 1 : 0);
      // A null comment contributes 0, which stays consistent with equals treating two null
      // comments as equal.
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Fields are read through the getters, so the comment prints through its own toString or as
      // "null".
      return "ActionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    @Override
    public int getActionId() {
      // This id is the only difference from the by-list action, which otherwise mirrors this
      // class.
      return R.id.action_bookContentBaseViewFragment_to_byParagraphBookChapterBaseViewFragment;
    }
  }

  /**
   * Mirrors the by-paragraph action with the same five arguments and the same bundle, equality and
   * hashing rules; only getActionId points to the by-list destination.
   */
  public static class ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment(int paragraphId,
        int chapterId, boolean showComments, @Nullable CommentObject commentToShow,
        @NonNull BookSectionTypeEnum sectionType) {
    // Same up-front null check as the by-paragraph constructor, run before any key is stored.
    if (sectionType == null) {
      throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
    }
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      this.arguments.put("sectionType", sectionType);
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment setParagraphId(
        int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment setChapterId(
        int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment setShowComments(
        boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment setCommentToShow(
        @Nullable CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @NonNull
    public ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      // Keeps sectionType non-null after construction, as the constructor does.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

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
        // Same storage choice as the by-paragraph action: Parcelable first, then Serializable; a
        // null comment goes through putParcelable.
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

    @SuppressWarnings("unchecked")
    public int getParagraphId() {
      // Cannot unbox null, because the constructor stored every key and no method removes one.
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
    @Nullable
    public CommentObject getCommentToShow() {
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
      ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment that = (ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment) object;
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
      // Two null comments compare equal here, which matches hashCode contributing 0 for a null
      // comment.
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
      // Same fold as the by-paragraph action. Equal arguments still hash differently across the
      // two classes because the action ids folded in last differ.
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
      return "ActionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    @Override
    public int getActionId() {
      // Only this id separates this action from the by-paragraph one when navigating.
      return R.id.action_bookContentBaseViewFragment_to_byListBookChapterBaseViewFragment;
    }
  }
}
