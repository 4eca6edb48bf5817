/*
 * Builds the navigation action from the splash screen to the book content screen. The action
 * carries a required section type and two optional booleans. The values live in a raw map keyed by
 * argument name, and the setters return the same object so calls can be chained. getArguments
 * turns the map into a Bundle and writes false for any boolean that was never set. equals and
 * hashCode compare the same three values plus the action id, so two actions built with the same
 * arguments compare equal.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;
import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

public class SplashViewFragmentDirections {
  /**
   * Instances come only from the static factory below.
   */
  private SplashViewFragmentDirections() {
  }

  @NonNull
  public static ActionSplashViewFragmentToBookContentBaseViewFragment actionSplashViewFragmentToBookContentBaseViewFragment(
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionSplashViewFragmentToBookContentBaseViewFragment(sectionType);
  }

  public static class ActionSplashViewFragmentToBookContentBaseViewFragment implements NavDirections {
    /**
     * Whether a key is present matters here. The boolean getters treat a missing key as false, and
     * equals also compares which keys are present.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSplashViewFragmentToBookContentBaseViewFragment(
        @NonNull BookSectionTypeEnum sectionType) {
      // The @NonNull annotation is not enforced at run time, so null is rejected here with
      // IllegalArgumentException.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSplashViewFragmentToBookContentBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSplashViewFragmentToBookContentBaseViewFragment setIsReloginNeeded(
        boolean isReloginNeeded) {
      // The boolean is autoboxed into the map and unboxed again by the getters and by
      // getArguments.
      this.arguments.put("isReloginNeeded", isReloginNeeded);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSplashViewFragmentToBookContentBaseViewFragment setIsFromActivationEmail(
        boolean isFromActivationEmail) {
      this.arguments.put("isFromActivationEmail", isFromActivationEmail);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        // The Parcelable branch is taken when the type implements Parcelable or the value is null.
        // Java enums implement Serializable, so an enum that does not implement Parcelable takes
        // the Serializable branch.
        if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
          __result.putParcelable("sectionType", (Parcelable) Parcelable.class.cast(sectionType));
        } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
          __result.putSerializable("sectionType", (Serializable) Serializable.class.cast(sectionType));
        } else {
          throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // A missing boolean is written as false, so the Bundle always holds both flag keys.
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

    @NonNull
    @SuppressWarnings("unchecked")
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
      // The containsKey check runs first because unboxing the null returned for a missing key
      // would throw NullPointerException.
      return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFromActivationEmail() {
      return arguments.containsKey("isFromActivationEmail") && (boolean) arguments.get("isFromActivationEmail");
    }

    @Override
    public int getActionId() {
      return R.id.action_splashViewFragment_to_bookContentBaseViewFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSplashViewFragmentToBookContentBaseViewFragment that = (ActionSplashViewFragmentToBookContentBaseViewFragment) object;
      // Presence is compared before value. If one action never set isReloginNeeded and another set
      // it to false, both getters return false, but equals still returns false.
      if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
        return false;
      }
      if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
        return false;
      }
      if (arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
        return false;
      }
      if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
        return false;
      }
      if (arguments.containsKey("isFromActivationEmail") != that.arguments.containsKey("isFromActivationEmail")) {
        return false;
      }
      if (getIsFromActivationEmail() != that.getIsFromActivationEmail()) {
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
      // Combines the section type hash, one or zero for each flag, and the action id with the
      // usual multiply-by-31 fold. Actions that differ only in key presence hash the same.
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
      result = 31 * result + (getIsFromActivationEmail() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSplashViewFragmentToBookContentBaseViewFragment(actionId=" + getActionId() + "){"
          + "sectionType=" + getSectionType()
          + ", isReloginNeeded=" + getIsReloginNeeded()
          + ", isFromActivationEmail=" + getIsFromActivationEmail()
          + "}";
    }
  }
}
