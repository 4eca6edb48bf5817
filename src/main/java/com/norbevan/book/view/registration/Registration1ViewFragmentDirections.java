/*
 * Carries the arguments for the navigation action from the first registration screen to the
 * second. A static factory checks the email and password for null and stores them, with
 * isFromSocial, in a map keyed by argument name. Setters replace single values and return the same
 * object for chaining. getArguments copies the map into a Bundle under the same names, and
 * getActionId gives the action's resource id. Equality, hash and text form are built from the
 * three arguments plus the action id.
 */
package com.norbevan.book.view.registration;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;

import java.util.HashMap;

public class Registration1ViewFragmentDirections {
  /**
   * The private constructor means the class is used only through its static factory.
   */
  private Registration1ViewFragmentDirections() {
  }

  @NonNull
  public static ActionRegistration1ViewFragmentToRegistration2ViewFragment actionRegistration1ViewFragmentToRegistration2ViewFragment(
      @NonNull String email, @NonNull String password, boolean isFromSocial) {
    return new ActionRegistration1ViewFragmentToRegistration2ViewFragment(email, password, isFromSocial);
  }

  public static class ActionRegistration1ViewFragmentToRegistration2ViewFragment implements NavDirections {
    /**
     * The constructor puts all three keys and nothing removes them, so every containsKey check
     * below is true for instances built here.
     */
    private final HashMap arguments = new HashMap();

    private ActionRegistration1ViewFragmentToRegistration2ViewFragment(@NonNull String email,
        @NonNull String password, boolean isFromSocial) {
      // Throwing before the put keeps a null email or password out of the map.
      if (email == null) {
        throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("email", email);
      if (password == null) {
        throw new IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("password", password);
      // The boolean is stored boxed as a Boolean, and getIsFromSocial and getArguments unbox it.
      this.arguments.put("isFromSocial", isFromSocial);
    }

    @NonNull
    public ActionRegistration1ViewFragmentToRegistration2ViewFragment setEmail(
        @NonNull String email) {
      if (email == null) {
        throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("email", email);
      // Returning this lets setter calls chain, for example setEmail(e).setPassword(p).
      return this;
    }

    @NonNull
    public ActionRegistration1ViewFragmentToRegistration2ViewFragment setPassword(
        @NonNull String password) {
      if (password == null) {
        throw new IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("password", password);
      return this;
    }

    @NonNull
    public ActionRegistration1ViewFragmentToRegistration2ViewFragment setIsFromSocial(
        boolean isFromSocial) {
      this.arguments.put("isFromSocial", isFromSocial);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // The Bundle uses the same names as the map, "email", "password" and "isFromSocial".
      Bundle __result = new Bundle();
      if (arguments.containsKey("email")) {
        String email = (String) arguments.get("email");
        __result.putString("email", email);
      }
      if (arguments.containsKey("password")) {
        String password = (String) arguments.get("password");
        __result.putString("password", password);
      }
      if (arguments.containsKey("isFromSocial")) {
        // This unboxing cast is safe only because the key is always present with a non-null value.
        boolean isFromSocial = (boolean) arguments.get("isFromSocial");
        __result.putBoolean("isFromSocial", isFromSocial);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getEmail() {
      return (String) arguments.get("email");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPassword() {
      return (String) arguments.get("password");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFromSocial() {
      return (boolean) arguments.get("isFromSocial");
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public int getActionId() {
      // NavDirections pairs this id with getArguments when navigating, which is how
      // NavigationController.navigate in the first fragment reaches the second screen.
      return R.id.action_registration1ViewFragment_to_registration2ViewFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionRegistration1ViewFragmentToRegistration2ViewFragment that = (ActionRegistration1ViewFragmentToRegistration2ViewFragment) object;
      if (arguments.containsKey("email") != that.arguments.containsKey("email")) {
        return false;
      }
      // This is a null-tolerant comparison, though the setters and constructor never store null
      // here.
      if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null) {
        return false;
      }
      if (arguments.containsKey("password") != that.arguments.containsKey("password")) {
        return false;
      }
      if (getPassword() != null ? !getPassword().equals(that.getPassword()) : that.getPassword() != null) {
        return false;
      }
      if (arguments.containsKey("isFromSocial") != that.arguments.containsKey("isFromSocial")) {
        return false;
      }
      if (getIsFromSocial() != that.getIsFromSocial()) {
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
      // Starts at 1 and folds in each part with multiplier 31: the email hash, the password hash,
      // 1 or 0 for isFromSocial, then the action id. For example, after the email step the value
      // is 31 + email.hashCode().
      result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
      result = 31 * result + (getPassword() != null ? getPassword().hashCode() : 0);
      result = 31 * result + (getIsFromSocial() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints all three argument values, including the password, alongside the action id.
      return "ActionRegistration1ViewFragmentToRegistration2ViewFragment(actionId=" + getActionId() + "){"
          + "email=" + getEmail()
          + ", password=" + getPassword()
          + ", isFromSocial=" + getIsFromSocial()
          + "}";
    }
  }
}
