/*
 * Profile tab that shows either a guest panel or the signed-in user's name, avatar, region and
 * driving licence, plus pro-account decoration and an offer panel for non-pro users. onViewCreated
 * binds the widgets, fills them through updateViewComponents, then attaches listeners. The same
 * refresh runs again whenever the USER data reports a change or the pro-account dialog calls back.
 * Buttons lead to login, settings and the user's comments, and only signed-in users can open the
 * comments.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.GooglePlayController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.controller.RegionsController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnPropertyChangeListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.button.PanelButton;

public class ProfileViewFragment extends BottomNavigationBaseFragment{

    private TextView loginTextView;
    private View settingsButton;

    private PanelButton myCommentsButton;
    private View activateProAccountPanel;
    private View activateProAccountButton;

    private View proAccountAvatarCrownContainer;
    private View proAccountAvatarBorderImageView;
    private View questUserContainer;
    private View authorizedUserContainer;
    private View examPromoContainer;

    private TextView fioTextView;
    private TextView drivingLicenseTextView;
    private TextView regionTextView;
    private ImageView avatarImageView;

    /**
     * Reads widgets from the fragment's view field, so it must run after onCreateView has set it.
     */
    private void getComponentsFromLayout(){
        loginTextView = view.findViewById(R.id.loginTextView);
        settingsButton = view.findViewById(R.id.settingsButton);
        fioTextView = view.findViewById(R.id.fioTextView);
        avatarImageView = view.findViewById(R.id.avatarImageView);
        myCommentsButton = view.findViewById(R.id.myCommentsButton);
        activateProAccountPanel = view.findViewById(R.id.activateProAccountPanel);
        activateProAccountButton = view.findViewById(R.id.activateProAccountButton);
        proAccountAvatarBorderImageView = view.findViewById(R.id.proAccountAvatarBorderImageView);
        proAccountAvatarCrownContainer = view.findViewById(R.id.proAccountAvatarCrownContainer);
        questUserContainer = view.findViewById(R.id.questUserContainer);
        authorizedUserContainer = view.findViewById(R.id.authorizedUserContainer);
        regionTextView = view.findViewById(R.id.regionTextView);
        drivingLicenseTextView = view.findViewById(R.id.drivingLicenseTextView);
        examPromoContainer = view.findViewById(R.id.examPromoContainer);
    }

    private void updateViewComponents(){
        // Everything is recomputed from the current user and pro status on each call, so the
        // method can run any number of times.
        User user = DataControllerHelper.getUser();

        if (user.isAuthorized()){
            questUserContainer.setVisibility(View.GONE);
            authorizedUserContainer.setVisibility(View.VISIBLE);

            fioTextView.setText(user.getFio());

            String avatarSrc = user.getAvatarSrc();
            // The avatar is loaded with Picasso only for a non-empty source; otherwise the image
            // view keeps what it already shows.
            if (avatarSrc != null && avatarSrc.length() > 0) {
                Picasso.get().load(avatarSrc)
                        .into(avatarImageView);
            }
            // Pro accounts get the border, the crown and a 70dp avatar. Others get a 74dp avatar
            // with both hidden. Sizes go through Tools.fromDPToPX to become pixels.
            if (ProAccountController.getInstance().isProAccount()) {
                proAccountAvatarBorderImageView.setVisibility(View.VISIBLE);
                proAccountAvatarCrownContainer.setVisibility(View.VISIBLE);

                avatarImageView.getLayoutParams().width = Tools.fromDPToPX(70);
                avatarImageView.getLayoutParams().height = Tools.fromDPToPX(70);
            } else {
                proAccountAvatarBorderImageView.setVisibility(View.GONE);
                proAccountAvatarCrownContainer.setVisibility(View.GONE);

                avatarImageView.getLayoutParams().width = Tools.fromDPToPX(74);
                avatarImageView.getLayoutParams().height = Tools.fromDPToPX(74);
            }

            // Comments are enabled only for signed-in users, and myCommentsClicked checks sign-in
            // again on click.
            myCommentsButton.setEnabled(true);

            // The region name is looked up from the user's region id.
            regionTextView.setText(new RegionsController().getRegion(user.getRegionId()).getName());

            drivingLicenseTextView.setText(user.isDriversLicense() ?
                    MainActivity.getInstance().getString(R.string.have) : MainActivity.getInstance().getString(R.string.no));
        }else{
            questUserContainer.setVisibility(View.VISIBLE);
            authorizedUserContainer.setVisibility(View.GONE);

            myCommentsButton.setEnabled(false);
        }

        // The offer panel shows for every non-pro user, signed in or not. The exam promo is hidden
        // on every refresh.
        activateProAccountPanel.setVisibility(ProAccountController.getInstance().isProAccount() ? View.GONE : View.VISIBLE);
        examPromoContainer.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on each call.
        view = inflater.inflate(R.layout.profile_view, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getComponentsFromLayout();
        updateViewComponents();
        addListeners();

    }

    private void addListeners(){
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationController.getInstance().navigate(
                        ProfileViewFragmentDirections.actionProfileToLoginViewFragment());
            }
        });

        myCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myCommentsClicked();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationController.getInstance().navigate(
                        ProfileViewFragmentDirections.actionProfileToSettingsViewFragment());
            }
        });

        activateProAccountButton.setOnClickListener(view -> {
            // The dialog's callback refreshes the view, so a new pro status shows at once.
            DialogController.getInstance().showProAccountDialog(data -> updateViewComponents());
        });

        // Refreshes the screen whenever the USER data provider reports a change.
        DataController.getInstance().addListener(DataProviderEnum.USER, new OnPropertyChangeListener() {
            @Override
            public void onChanged(Object data) {
                updateViewComponents();
            }
        });

        examPromoContainer.setOnClickListener(view -> {
            // Passes a fixed package name and the fragment's context to GooglePlayController.
            new GooglePlayController().runAppOrOpenPlayMarket(getContext(),"com.monolit.pddexamua");
        });
    }

    private void myCommentsClicked() {
        // Guests get the need-login message instead of navigation.
        if (DataControllerHelper.getUser().isAuthorized()) {
            NavigationController.getInstance()
                    .navigate(ProfileViewFragmentDirections.actionProfileToMyCommentsViewFragment());
        } else {
            DialogController.getInstance().showNeedLoginMessage(controller);
        }
    }
}
