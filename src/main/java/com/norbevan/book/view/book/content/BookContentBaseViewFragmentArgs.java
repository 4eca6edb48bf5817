/*
 * Holds the navigation arguments for the book content screen in a map keyed by argument name. It
 * can be read from a Bundle or a SavedStateHandle and written back to either. sectionType is
 * required and must not be null, and the two booleans default to false when absent. Instances are
 * immutable after creation, and Builder is the way to create one with chosen values. equals and
 * hashCode compare the stored values, so two argument sets built from the same inputs are equal.
 */
package com.norbevan.book.view.book.content;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

public class BookContentBaseViewFragmentArgs implements NavArgs {
  /**
   * Keys are the argument names, and values are the section enum or boxed Booleans; the getters
   * cast them back.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used by the two static readers, which fill the map after construction.
   */
  private BookContentBaseViewFragmentArgs() {
  }

  /**
   * putAll copies the builder's entries, so later builder setter calls do not change an instance
   * that was already built.
   */
  private BookContentBaseViewFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BookContentBaseViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BookContentBaseViewFragmentArgs __result = new BookContentBaseViewFragmentArgs();
    // Lets Bundle.get unmarshal the enum value with the app's class loader.
    bundle.setClassLoader(BookContentBaseViewFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("sectionType")) {
      // Java enums implement Serializable, so this check passes for the section enum.
      if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) bundle.get("sectionType");
        // A key present with a null value is rejected just like a missing key, keeping
        // getSectionType non-null.
        if (sectionType == null) {
          throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("sectionType", sectionType);
      } else {
        throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"sectionType\" is missing and does not have an android:defaultValue");
    }
    // A missing flag is stored as false. For example, a bundle holding only sectionType yields
    // isReloginNeeded=false and isFromActivationEmail=false.
    if (bundle.containsKey("isReloginNeeded")) {
      boolean isReloginNeeded = bundle.getBoolean("isReloginNeeded");
      __result.arguments.put("isReloginNeeded", isReloginNeeded);
    } else {
      __result.arguments.put("isReloginNeeded", false);
    }
    if (bundle.containsKey("isFromActivationEmail")) {
      boolean isFromActivationEmail = bundle.getBoolean("isFromActivationEmail");
      __result.arguments.put("isFromActivationEmail", isFromActivationEmail);
    } else {
      __result.arguments.put("isFromActivationEmail", false);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BookContentBaseViewFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    BookContentBaseViewFragmentArgs __result = new BookContentBaseViewFragmentArgs();
    // Applies the same rules as fromBundle: sectionType is required and non-null, and the booleans
    // default to false.
    if (savedStateHandle.contains("sectionType")) {
      BookSectionTypeEnum sectionType = savedStateHandle.get("sectionType");
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sectionType", sectionType);
    } else {
      throw new IllegalArgumentException("Required argument \"sectionType\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("isReloginNeeded")) {
      // The stored Object is unboxed to boolean here.
      boolean isReloginNeeded = savedStateHandle.get("isReloginNeeded");
      __result.arguments.put("isReloginNeeded", isReloginNeeded);
    } else {
      __result.arguments.put("isReloginNeeded", false);
    }
    if (savedStateHandle.contains("isFromActivationEmail")) {
      boolean isFromActivationEmail = savedStateHandle.get("isFromActivationEmail");
      __result.arguments.put("isFromActivationEmail", isFromActivationEmail);
    } else {
      __result.arguments.put("isFromActivationEmail", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public BookSectionTypeEnum getSectionType() {
    return (BookSectionTypeEnum) arguments.get("sectionType");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsReloginNeeded() {
    return (boolean) arguments.get("isReloginNeeded");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsFromActivationEmail() {
    return (boolean) arguments.get("isFromActivationEmail");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("sectionType")) {
      BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
      // Parcelable types or a null value go through putParcelable, where Class.cast(null) just
      // returns null. An enum that is only Serializable is written with putSerializable in the
      // next branch.
      if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
        __result.putParcelable("sectionType", (Parcelable) Parcelable.class.cast(sectionType));
      } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
        __result.putSerializable("sectionType", (Serializable) Serializable.class.cast(sectionType));
      } else {
        throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    // Both flags are always written, with false when unset, so reading the bundle back with
    // fromBundle yields the same values.
    if (arguments.containsKey("isReloginNeeded")) {
      boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
      __result.putBoolean("isReloginNeeded", isReloginNeeded);
    } else {
      __result.putBoolean("isReloginNeeded", false);
    }
    if (arguments.containsKey("isFromActivationEmail")) {
      boolean isFromActivationEmail = (boolean) arguments.get("isFromActivationEmail");
      __result.putBoolean("isFromActivationEmail", isFromActivationEmail);
    } else {
      __result.putBoolean("isFromActivationEmail", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle, storing into a SavedStateHandle with the same branch rules for
    // sectionType.
    SavedStateHandle __result = new SavedStateHandle();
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
    if (arguments.containsKey("isReloginNeeded")) {
      boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
      __result.set("isReloginNeeded", isReloginNeeded);
    } else {
      __result.set("isReloginNeeded", false);
    }
    if (arguments.containsKey("isFromActivationEmail")) {
      boolean isFromActivationEmail = (boolean) arguments.get("isFromActivationEmail");
      __result.set("isFromActivationEmail", isFromActivationEmail);
    } else {
      __result.set("isFromActivationEmail", false);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    BookContentBaseViewFragmentArgs that = (BookContentBaseViewFragmentArgs) object;
    // Key presence is compared before values, so an instance lacking an entry never equals one
    // that holds it.
    if (this.arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
      return false;
    }
    // The section values are compared with equals, and a null value on both sides counts as a
    // match.
    if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
      return false;
    }
    if (this.arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
      return false;
    }
    if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
      return false;
    }
    if (this.arguments.containsKey("isFromActivationEmail") != that.arguments.containsKey("isFromActivationEmail")) {
      return false;
    }
    if (getIsFromActivationEmail() != that.getIsFromActivationEmail()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Built from the same three values equals compares, so equal instances hash alike. With a
    // section hash h, isReloginNeeded true and isFromActivationEmail false, the steps are 1, then
    // 31+h, then 962+31h, then 29822+961h.
    result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
    result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
    result = 31 * result + (getIsFromActivationEmail() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BookContentBaseViewFragmentArgs{"
        + "sectionType=" + getSectionType()
        + ", isReloginNeeded=" + getIsReloginNeeded()
        + ", isFromActivationEmail=" + getIsFromActivationEmail()
        + "}";
  }

  /**
   * Holds its own argument map and copies it into each instance produced by build.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Null is rejected at runtime because Java callers can pass null despite the annotation.
     */
    public Builder(@NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    /**
     * Copies every entry of an existing instance, so single values can be changed without retyping
     * the rest.
     */
    public Builder(@NonNull BookContentBaseViewFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public BookContentBaseViewFragmentArgs build() {
      // The constructor copies the map, so one builder can go on producing more instances that
      // stay independent of each other.
      BookContentBaseViewFragmentArgs result = new BookContentBaseViewFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setSectionType(@NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      // The setters overwrite any earlier value for the same key.
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @NonNull
    public Builder setIsReloginNeeded(boolean isReloginNeeded) {
      this.arguments.put("isReloginNeeded", isReloginNeeded);
      return this;
    }

    @NonNull
    public Builder setIsFromActivationEmail(boolean isFromActivationEmail) {
      this.arguments.put("isFromActivationEmail", isFromActivationEmail);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
      return (boolean) arguments.get("isReloginNeeded");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFromActivationEmail() {
      return (boolean) arguments.get("isFromActivationEmail");
    }
  }
}
