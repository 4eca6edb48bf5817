/*
 * Lets the user turn video display on or off with one switch: checked maps to VideoShowTypeEnum.ON
 * and unchecked to OFF. On view creation, the stored value is shown on the switch. Saving a
 * changed value stores it locally and goes back to the previous screen after 250 ms. Saving an
 * unchanged value returns early and stays on the screen.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.VideoShowTypeEnum;
import com.norbevan.book.view.base.BaseFragment;

public class VideoShowTypeViewFragment extends BaseFragment {

    private Switch videoShowTypeSwitch;

    private View saveButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_show_type_view, null);

        videoShowTypeSwitch = view.findViewById(R.id.videoShowTypeSwitch);
        saveButton = view.findViewById(R.id.saveButton);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateViewComponents();
        addListeners();
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    private void updateViewComponents() {
        // Any stored value other than ON shows the switch unchecked.
        videoShowTypeSwitch.setChecked(DataControllerHelper.getVideoShowType() == VideoShowTypeEnum.ON);
    }

    protected void addListeners() {
        saveButton.setOnClickListener(v -> save());
    }

    private void save() {
        VideoShowTypeEnum newVideoShowType = videoShowTypeSwitch.isChecked() ? VideoShowTypeEnum.ON : VideoShowTypeEnum.OFF;
        // No change means no write and no navigation.
        if (newVideoShowType == DataControllerHelper.getVideoShowType()) {
            return;
        }

        DataController.getInstance().updateDataOnLocal(DataProviderEnum.VIDEO_SHOW_TYPE, newVideoShowType);

        // The back navigation is posted with a 250 ms delay on the view's queue, so it runs after
        // save has returned.
        getView().postDelayed(() -> controller.onBackPressed(), 250);
    }

}
