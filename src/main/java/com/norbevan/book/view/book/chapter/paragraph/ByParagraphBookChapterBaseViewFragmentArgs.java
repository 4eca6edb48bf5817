/*
 * Holds the paragraph screen's five navigation arguments (paragraphId, chapterId, showComments,
 * commentToShow, sectionType) in one map keyed by name, and converts them to and from a Bundle and
 * a SavedStateHandle. The two static factories require all five keys and reject a null
 * sectionType, while commentToShow may be null. toBundle and toSavedStateHandle write back only
 * the keys the map holds, choosing the Parcelable or Serializable form by class. The nested
 * Builder fills its own map, and build copies it into a new instance. equals, hashCode and
 * toString are all computed through the getters.
 */
package com.norbevan.book.view.book.chapter.paragraph;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unused")
public class ByParagraphBookChapterBaseViewFragmentArgs implements NavArgs {
  /**
   * Values are a boxed Integer for both ids, a Boolean, a CommentObject that may be null, and a
   * BookSectionTypeEnum. The int and boolean getters unbox, so they expect their key to be
   * present.
   */
  private final HashMap arguments = new HashMap();

  private ByParagraphBookChapterBaseViewFragmentArgs() {
  }

  /**
   * Copies the entries, so later changes to the source map, such as builder setters, do not reach
   * this instance.
   */
  private ByParagraphBookChapterBaseViewFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static ByParagraphBookChapterBaseViewFragmentArgs fromBundle(Bundle bundle) {
    ByParagraphBookChapterBaseViewFragmentArgs __result = new ByParagraphBookChapterBaseViewFragmentArgs();
    // Sets the class loader so Parcelable or Serializable app classes stored in the bundle can be
    // read back.
    bundle.setClassLoader(ByParagraphBookChapterBaseViewFragmentArgs.class.getClassLoader());
    // Keys are checked in a fixed order, so the first missing one is the one named in the
    // exception.
    if (bundle.containsKey("paragraphId")) {
      int paragraphId;
      paragraphId = bundle.getInt("paragraphId");
      __result.arguments.put("paragraphId", paragraphId);
    } else {
      throw new IllegalArgumentException("Required argument \"paragraphId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("chapterId")) {
      int chapterId;
      chapterId = bundle.getInt("chapterId");
      __result.arguments.put("chapterId", chapterId);
    } else {
      throw new IllegalArgumentException("Required argument \"chapterId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("showComments")) {
      boolean showComments;
      showComments = bundle.getBoolean("showComments");
      __result.arguments.put("showComments", showComments);
    } else {
      throw new IllegalArgumentException("Required argument \"showComments\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("commentToShow")) {
      CommentObject commentToShow;
      // The check is on the class, not the value. A present commentToShow key holding null is
      // accepted, unlike sectionType.
      if (Parcelable.class.isAssignableFrom(CommentObject.class) || Serializable.class.isAssignableFrom(CommentObject.class)) {
        // The stored object is cast directly, so a value of another type fails with
        // ClassCastException.
        commentToShow = (CommentObject) bundle.get("commentToShow");
      } else {
        throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __result.arguments.put("commentToShow", commentToShow);
    } else {
      throw new IllegalArgumentException("Required argument \"commentToShow\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("sectionType")) {
      BookSectionTypeEnum sectionType;
      if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
        sectionType = (BookSectionTypeEnum) bundle.get("sectionType");
      } else {
        throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // The key is present but null, which is rejected for sectionType only.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sectionType", sectionType);
    } else {
      throw new IllegalArgumentException("Required argument \"sectionType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ByParagraphBookChapterBaseViewFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    // Follows the same required-key and non-null rules as fromBundle, but reads typed values
    // straight from the handle without a class loader step or a class check.
    ByParagraphBookChapterBaseViewFragmentArgs __result = new ByParagraphBookChapterBaseViewFragmentArgs();
    int paragraphId;
    if (savedStateHandle.contains("paragraphId")) {
      paragraphId = savedStateHandle.get("paragraphId");
      __result.arguments.put("paragraphId", paragraphId);
    } else {
      throw new IllegalArgumentException("Required argument \"paragraphId\" is missing and does not have an android:defaultValue");
    }
    int chapterId;
    if (savedStateHandle.contains("chapterId")) {
      chapterId = savedStateHandle.get("chapterId");
      __result.arguments.put("chapterId", chapterId);
    } else {
      throw new IllegalArgumentException("Required argument \"chapterId\" is missing and does not have an android:defaultValue");
    }
    boolean showComments;
    if (savedStateHandle.contains("showComments")) {
      showComments = savedStateHandle.get("showComments");
      __result.arguments.put("showComments", showComments);
    } else {
      throw new IllegalArgumentException("Required argument \"showComments\" is missing and does not have an android:defaultValue");
    }
    CommentObject commentToShow;
    if (savedStateHandle.contains("commentToShow")) {
      commentToShow = savedStateHandle.get("commentToShow");
      __result.arguments.put("commentToShow", commentToShow);
    } else {
      throw new IllegalArgumentException("Required argument \"commentToShow\" is missing and does not have an android:defaultValue");
    }
    BookSectionTypeEnum sectionType;
    if (savedStateHandle.contains("sectionType")) {
      sectionType = savedStateHandle.get("sectionType");
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sectionType", sectionType);
    } else {
      throw new IllegalArgumentException("Required argument \"sectionType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getParagraphId() {
    // The cast unboxes the stored Integer.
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
  @SuppressLint("RestrictedApi")
  public CommentObject getCommentToShow() {
    return (CommentObject) arguments.get("commentToShow");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public BookSectionTypeEnum getSectionType() {
    return (BookSectionTypeEnum) arguments.get("sectionType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  @SuppressLint("RestrictedApi")
  public Bundle toBundle() {
    // Each key present in the map is written. Ints and booleans are put directly; objects go in as
    // Parcelable when their class implements it or the value is null, otherwise as Serializable.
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
      // A null commentToShow still goes down this branch, so the key stays present with a null
      // value and fromBundle reads it back as null.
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
      // A null sectionType is written the same way, but fromBundle would later reject it.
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
  @NonNull
  @SuppressLint("RestrictedApi")
  public SavedStateHandle toSavedStateHandle() {
    // Uses the same key and type rules as toBundle, but stores the values in a new
    // SavedStateHandle with set.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("paragraphId")) {
      int paragraphId = (int) arguments.get("paragraphId");
      __result.set("paragraphId", paragraphId);
    }
    if (arguments.containsKey("chapterId")) {
      int chapterId = (int) arguments.get("chapterId");
      __result.set("chapterId", chapterId);
    }
    if (arguments.containsKey("showComments")) {
      boolean showComments = (boolean) arguments.get("showComments");
      __result.set("showComments", showComments);
    }
    if (arguments.containsKey("commentToShow")) {
      CommentObject commentToShow = (CommentObject) arguments.get("commentToShow");
      if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
        __result.set("commentToShow", (Parcelable) Parcelable.class.cast(commentToShow));
      } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
        __result.set("commentToShow", (Serializable) Serializable.class.cast(commentToShow));
      } else {
        throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("sectionType")) {
      BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
      if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
        __result.set("sectionType", (Parcelable) Parcelable.class.cast(sectionType));
      } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
        __result.set("sectionType", (Serializable) Serializable.class.cast(sectionType));
      } else {
        throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    // Compares each key in the same order, first whether both sides hold it, then the value. Ints
    // and booleans are compared with ==, and objects with equals, treating two nulls as equal.
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ByParagraphBookChapterBaseViewFragmentArgs that = (ByParagraphBookChapterBaseViewFragmentArgs) object;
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
    return true;
  }

  @Override
  public int hashCode() {
    // Hash with multiplier 31 over the five values in key order, with null counting as 0 and int
    // overflow wrapping. paragraphId 5, chapterId 2, showComments true and a null comment give 36,
    // 1118, 34659 and 1074429, so the result is 33307299 plus the section type's hash.
    int result = 1;
    result = 31 * result + getParagraphId();
    result = 31 * result + getChapterId();
    result = 31 * result + (getShowComments() ? 1 : 0);
    result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
    result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists all five values through the getters.
    return "ByParagraphBookChapterBaseViewFragmentArgs{"
        + "paragraphId=" + getParagraphId()
        + ", chapterId=" + getChapterId()
        + ", showComments=" + getShowComments()
        + ", commentToShow=" + getCommentToShow()
        + ", sectionType=" + getSectionType()
        + "}";
  }

  /**
   * Collects arguments for a new instance; build can be called repeatedly, and each call gets its
   * own copy.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * The four required values and commentToShow are stored; only sectionType is checked for null,
     * after the others have been put.
     */
    public Builder(int paragraphId, int chapterId, boolean showComments,
        CommentObject commentToShow, @NonNull BookSectionTypeEnum sectionType) {
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    /**
     * Starts from a copy of another instance's entries, so setters here leave the original
     * unchanged.
     */
    public Builder(@NonNull ByParagraphBookChapterBaseViewFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public ByParagraphBookChapterBaseViewFragmentArgs build() {
      // The map is copied into the new instance, so later setter calls do not alter arguments
      // already built.
      ByParagraphBookChapterBaseViewFragmentArgs result = new ByParagraphBookChapterBaseViewFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setParagraphId(int paragraphId) {
      // Overwrites any earlier value and returns this so setter calls can be chained.
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public Builder setChapterId(int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public Builder setShowComments(boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @NonNull
    public Builder setCommentToShow(CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @NonNull
    public Builder setSectionType(@NonNull BookSectionTypeEnum sectionType) {
      // The same non-null rule as the constructor and the factories.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getParagraphId() {
      // Builder getters read the builder's current map, including values changed by setters since
      // construction.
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
    @SuppressLint("RestrictedApi")
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }
  }
}
