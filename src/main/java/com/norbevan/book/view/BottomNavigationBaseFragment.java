/*
 * Base for screens that show the bottom navigation: back press is always consumed and opens a
 * dialog whose confirmation exits the app.
 */
package com.norbevan.book.view;

import com.norbevan.book.R;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.view.base.BaseFragment;

public class BottomNavigationBaseFragment extends BaseFragment {

    public boolean onBackPressed() {
        DialogController.getInstance().showTemplateDialog(
                R.layout.logout_dialog_layout,
                true,
                o -> controller.exitFromApp());
        return true;
    }

}
