/*
 * Builds the NavDirections the login screen navigates with; each factory pairs a navigation action
 * id with an arguments Bundle. The actions to registration step 1 and to password restore carry no
 * arguments. The actions to registration step 2 and to the book content screen pack their inputs
 * under fixed keys, which the destinations' argument readers, such as
 * Registration2ViewFragmentArgs, look up.
 */
package com.norbevan.book.view.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;
import com.norbevan.book.model.book.BookSectionTypeEnum;

public class LoginViewFragmentDirections {
    /**
     * Private, so the class serves only as a holder of static factories.
     */
    private LoginViewFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionLoginViewFragmentToRegistration1ViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_loginViewFragment_to_registration1ViewFragment);
    }

    @NonNull
    public static NavDirections actionLoginViewFragmentToRestorePasswordViewFragment() {
        return new ActionOnlyNavDirections(R.id.action_loginViewFragment_to_restorePasswordViewFragment);
    }

    @NonNull
    public static ActionLoginViewFragmentToRegistration2ViewFragment actionLoginViewFragmentToRegistration2ViewFragment(
            @NonNull String email, @NonNull String password, boolean isFromSocial) {
        return new ActionLoginViewFragmentToRegistration2ViewFragment(email, password, isFromSocial);
    }

    @NonNull
    public static NavDirections actionLoginViewFragmentToBookContentBaseViewFragment(@NonNull BookSectionTypeEnum sectionType) {
        Bundle arguments = new Bundle();
        // The enum is stored as a Serializable under "sectionType".
        arguments.putSerializable("sectionType", sectionType);
        return new Action(R.id.action_loginViewFragment_to_bookContentBaseViewFragment, arguments);
    }

    public static class ActionLoginViewFragmentToRegistration2ViewFragment extends Action {
        private ActionLoginViewFragmentToRegistration2ViewFragment(@NonNull String email, @NonNull String password, boolean isFromSocial) {
            // The empty Bundle is filled right after through getArguments, which returns this same
            // instance; the three keys are the ones Registration2ViewFragmentArgs.fromBundle
            // requires.
            super(R.id.action_loginViewFragment_to_registration2ViewFragment, new Bundle());
            getArguments().putString("email", email);
            getArguments().putString("password", password);
            getArguments().putBoolean("isFromSocial", isFromSocial);
        }
    }

    /**
     * Fixed pair of action id and Bundle, shared by the factories that carry arguments.
     */
    private static class Action implements NavDirections {
        private final int actionId;
        private final Bundle arguments;

        private Action(int actionId, Bundle arguments) {
            this.actionId = actionId;
            this.arguments = arguments;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            return arguments;
        }
    }
}
