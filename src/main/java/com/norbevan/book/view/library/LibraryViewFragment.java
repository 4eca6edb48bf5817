/*
 * Builds a library screen with two switchable sections: a digital section of app tiles plus a grid
 * of repair-manual promos, and a paper section of book tiles that open web pages. Views are looked
 * up in onCreateView, then onViewCreated builds the ordered tile list, attaches click handlers,
 * adds a badge and a pulse dot to each app tile, and fills the repair-manual grid. Each onResume
 * asks AppPromoController which apps are new, shows their badges and starts a repeating pulse on
 * the first one. The resume refresh, the pulse callback and the tile click handler share
 * appPromoAnimationView and animationHandler; a click on a new app clears both.
 */
package com.norbevan.book.view.library;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.AppPromoController;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.GooglePlayController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RepairManualPromo;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.BottomNavigationBaseFragment;
import com.norbevan.book.view.base.SegmentView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LibraryViewFragment extends BottomNavigationBaseFragment {
    private AppPromoController appPromoController;
    /**
     * Position in this list is the index passed to AppPromoController.getAppPackage, both in
     * addListeners and in updateViewComponents, so reordering it changes which package each tile
     * opens and checks.
     */
    private List<FrameLayout> appContainerList;

    private FrameLayout pddContainer;
    private FrameLayout pddExamContainer;
    private FrameLayout medicalAidContainer;
    private FrameLayout myLawyerContainer;
    private FrameLayout carTutorialContainer;

    private View repairManualsTotalContainer;
    private LinearLayout repairManualsContainer;

    private View digitalLibraryContainer;
    private View testContainer;
    private View pdd0Container;
    private View pdd1Container;
    private View pdd2Container;

    private View paperLibraryContainer;
    private View bookCarDrivingContainer;
    private View carStructureContainer;
    private View bookMedicalAidContainer;
    private View lawyerContainer;

    /**
     * The single dot that is currently pulsing, or null; at most one tile pulses at a time.
     */
    private View appPromoAnimationView;
    /**
     * Created each time the pulse ends, to schedule the next run; a click on a new app removes its
     * pending callbacks and sets it to null.
     */
    private Handler animationHandler;

    private SegmentView segmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout attributes on the layout's root element are not
        // applied against the container.
        view = inflater.inflate(R.layout.library_view_layout, null);

        // Must run here, before onViewCreated, because that method reads every field assigned in
        // this lookup.
        getViewComponentsFromLayout(view);

        return view;
    }

    private void getViewComponentsFromLayout(View view) {
        this.pddContainer = view.findViewById(R.id.pddContainer);
        this.pddExamContainer = view.findViewById(R.id.pddExamContainer);
        this.medicalAidContainer = view.findViewById(R.id.medicalAidContainer);
        this.myLawyerContainer = view.findViewById(R.id.myLawyerContainer);
        this.carTutorialContainer = view.findViewById(R.id.carTutorialContainer);
        this.repairManualsTotalContainer = view.findViewById(R.id.repairManualsTotalContainer);
        this.repairManualsContainer = view.findViewById(R.id.repairManualsContainer);

        this.testContainer = view.findViewById(R.id.examContainer);
        this.pdd0Container = view.findViewById(R.id.pdd0Container);
        this.pdd1Container = view.findViewById(R.id.pdd1Container);
        this.pdd2Container = view.findViewById(R.id.pdd2Container);

        this.bookCarDrivingContainer = view.findViewById(R.id.bookCarDrivingContainer);
        this.carStructureContainer = view.findViewById(R.id.carStructureContainer);
        this.bookMedicalAidContainer = view.findViewById(R.id.bookMedicalAidContainer);
        this.lawyerContainer = view.findViewById(R.id.lawyerContainer);

        this.segmentView = view.findViewById(R.id.segmentView);
        this.digitalLibraryContainer = view.findViewById(R.id.digitalLibraryContainer);
        this.paperLibraryContainer = view.findViewById(R.id.paperLibraryContainer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.appPromoController = new AppPromoController();
        // Built before addListeners and setupDigitalLibraryViewComponents, since both iterate this
        // list; Arrays.asList gives a fixed-size list in this exact order.
        this.appContainerList = Arrays.asList(pddContainer,
                pddExamContainer,
                carTutorialContainer,
                medicalAidContainer,
                myLawyerContainer);

        addListeners();
        setupDigitalLibraryViewComponents();
        setupRepairManualsContainer();
    }

    private void setupDigitalLibraryViewComponents() {
        // Adds two tagged children to each tile; updateViewComponents finds them again by the tags
        // "newImageView" and "animationView", so the strings must match.
        for (FrameLayout appFrameLayout : this.appContainerList) {
            ImageView newImageView = new ImageView(controller);
            newImageView.setTag("newImageView");
            newImageView.setImageResource(R.drawable.img_new);
            LinearLayout.LayoutParams newImageLayoutParams = new LinearLayout.LayoutParams(Tools.fromDPToPX(60),
                    Tools.fromDPToPX(60));
            newImageView.setLayoutParams(newImageLayoutParams);
            appFrameLayout.addView(newImageView);

            // A 5dp dot centred in the tile; the scale animation started in updateViewComponents
            // enlarges it to produce the pulse.
            View animationView = new View(controller);
            animationView.setTag("animationView");
            animationView.setBackgroundResource(R.drawable.anim_circle);
            FrameLayout.LayoutParams animationViewLayoutParams = new FrameLayout.LayoutParams(Tools.fromDPToPX(5),
                    Tools.fromDPToPX(5));
            animationViewLayoutParams.gravity = Gravity.CENTER;
            animationView.setLayoutParams(animationViewLayoutParams);
            appFrameLayout.addView(animationView);
        }
    }

    private void setupRepairManualsContainer() {
        // Repair manuals are hidden for the Ukrainian locale
        if (this.controller.getSystemLocale().equals(new Locale("uk", "UA"))) {
            this.repairManualsTotalContainer.setVisibility(View.GONE);
        } else {
            this.repairManualsTotalContainer.setVisibility(View.VISIBLE);

            List<RepairManualPromo> repairManualPromoList =
                    (List<RepairManualPromo>) DataController.getInstance().getDataFromLocal(DataProviderEnum.REPAIR_MANUAL_PROMO);
            // Clearing first keeps rows from piling up if this method runs again on the same view.
            this.repairManualsContainer.removeAllViews();

            final int COLUMN_COUNT = 3;
            // Each column gets an equal share of the screen width after 74dp is removed; for
            // example, if the screen is 1080px and 74dp converts to 222px, each item is (1080 -
            // 222) / 3 = 286px wide.
            int width = (MainActivity.SCREEN_WIDTH - Tools.fromDPToPX(74)) / COLUMN_COUNT;
            // Ceiling division: 7 items give 7 / 3 = 2 plus 1 for the remainder, so 3 rows; 6
            // items give exactly 2 rows; an empty list gives 0 rows and leaves the container
            // empty.
            int rowCount = repairManualPromoList.size() / COLUMN_COUNT +
                    ((repairManualPromoList.size() % COLUMN_COUNT > 0) ? 1 : 0);

            for (int i = 0; i < rowCount; i++) {
                LinearLayout rowLinearLayout = new LinearLayout(this.controller);
                LinearLayout.LayoutParams rowLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 13dp gap below every row, including the last.
                rowLinearLayoutParams.setMargins(0, 0, 0, Tools.fromDPToPX(13));
                rowLinearLayout.setLayoutParams(rowLinearLayoutParams);
                int firstIndex = i * COLUMN_COUNT;
                // Walks the slice for row i, from i * 3 up to the smaller of i * 3 + 3 and the
                // list size; with 7 items the third row holds only index 6.
                for (int j = i * COLUMN_COUNT; j < Math.min(firstIndex +
                        COLUMN_COUNT, repairManualPromoList.size()); j++) {
                    RepairManualPromo item = repairManualPromoList.get(j);
                    View repairManualView = LinearLayout.inflate(this.controller, R.layout.repair_manual_library_item_view, null);
                    TextView titleTextView = repairManualView.findViewById(R.id.title);
                    titleTextView.setText(item.getTitle());
                    ImageView packageImageView = repairManualView.findViewById(R.id.image);
                    // The image is looked up in assets by the item's image name plus ".png"; when
                    // nothing is returned, the ImageView keeps whatever the item layout sets.
                    Drawable drawable = Tools.getDrawableFromAssets("images/repair_manual_promo/" + item.getImage()
                            + ".png");
                    if (drawable != null) {
                        packageImageView.setImageDrawable(drawable);
                    }
                    // Square image, as wide as the column, so images scale with screen width.
                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(width,
                            width);
                    packageImageView.setLayoutParams(imageLayoutParams);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only items not in the first column (j % 3 > 0) get a 13dp left margin, so
                    // gaps appear between items but not at the row's left edge.
                    layoutParams.setMargins(Tools.fromDPToPX((j % COLUMN_COUNT > 0) ? 13 : 0), 0, 0, 0);
                    repairManualView.setLayoutParams(layoutParams);

                    // The item captured here is the one for this cell; tapping launches that
                    // package or opens its store page.
                    repairManualView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            (new GooglePlayController()).runAppOrOpenPlayMarket(getContext(), item.getPackageName());
                        }
                    });
                    rowLinearLayout.addView(repairManualView);
                }
                this.repairManualsContainer.addView(rowLinearLayout);
            }
        }
    }

    /**
     * Rebuilds badge and pulse state from AppPromoController; resetting appPromoAnimationView to
     * null first lets the first new tile in list order claim the pulse on this pass.
     */
    private void updateViewComponents() {
        this.appPromoAnimationView = null;
        int index = 0;
        for (FrameLayout appFrameLayout : this.appContainerList) {
            // index follows the tile's position in appContainerList, matching the package each
            // click listener captured.
            String appPackage = this.appPromoController.getAppPackage(index);
            View newImageView = Tools.getViewWithTag(appFrameLayout, "newImageView");
            // A tile missing its tagged badge is skipped entirely, but index still advances so
            // later tiles keep their packages.
            if (newImageView != null) {
                boolean isNewApp = this.appPromoController.isNewApp(appPackage);
                newImageView.setVisibility(isNewApp ? View.VISIBLE : View.GONE);

                View animationView = Tools.getViewWithTag(appFrameLayout, "animationView");
                if (animationView != null) {
                    // Only the first new app pulses; every later tile, new or not, falls to the
                    // else branch and hides its dot.
                    if (isNewApp && this.appPromoAnimationView == null) {
                        this.appPromoAnimationView = animationView;
                        this.appPromoAnimationView.setVisibility(View.VISIBLE);
                        // The returned animation has fill-after set, so the dot keeps its scaled
                        // size between runs.
                        Animation animation = getResizeAnimation(true);

                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // A fresh Handler on the main looper is created at each end, and
                                // replays the same Animation object after 1000 ms, giving a loop
                                // with a one-second pause.
                                animationHandler = new Handler(controller.getMainLooper());
                                animationHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stops the loop once a click has cleared the field or the
                                        // dot has been hidden; without this check the runnable
                                        // would restart the pulse on a dismissed view.
                                        if (appPromoAnimationView != null &&
                                                appPromoAnimationView.getVisibility() == View.VISIBLE) {
                                            appPromoAnimationView.startAnimation(animation);
                                        }
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        this.appPromoAnimationView.startAnimation(animation);
                    } else {
                        animationView.setVisibility(View.GONE);
                    }
                }
            }
            index++;
        }
    }

    /**
     * Each tile's listener captures its package once, at setup, by its list position.
     */
    private void addListeners() {
        int index = 0;
        for (FrameLayout appFrameLayout : this.appContainerList) {
            String appPackage = this.appPromoController.getAppPackage(index);
            appFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    (new GooglePlayController()).runAppOrOpenPlayMarket(getContext(), appPackage);

                    if (appPromoController.isNewApp(appPackage)) {
                        // Pending restarts are removed before cancelling the animation, so the
                        // delayed runnable cannot start it again after it is stopped.
                        if (animationHandler != null) {
                            animationHandler.removeCallbacksAndMessages(null);
                            animationHandler = null;
                        }

                        if (appPromoAnimationView != null) {
                            if (appPromoAnimationView.getAnimation() != null) {
                                appPromoAnimationView.getAnimation().cancel();
                            }
                            appPromoAnimationView.setVisibility(View.GONE);
                            appPromoAnimationView = null;
                        }
                        // Records the click and refreshes the activity's badge; this tile's own
                        // "new" badge stays visible until updateViewComponents runs on the next
                        // resume.
                        appPromoController.appClicked(appPackage);
                        controller.updateLibraryBadge();
                    }
                }
            });
            index++;
        }

        // Each paper-book tile from here on opens one fixed product page in the browser through
        // the activity.
        this.testContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openUrlInBrowser("https://bizlit.com.ua/avtoliteratura/testy" +
                        "-z-pdr-28-vydannja.html?utm_source=partner&tracking=YOUR_PARTNER_TRACKING_ID");
            }
        });

        this.pdd0Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openUrlInBrowser("https://bizlit.com.ua/avtoliteratura/pdr-2024-z-komentarjamy" +
                        "-ta-iljustracijamy-zelena.html?utm_source=partner&tracking=YOUR_PARTNER_TRACKING_ID");
            }
        });

        this.pdd1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openUrlInBrowser("https://bizlit.com.ua/avtoliteratura/pdr-ukrainy-2024-z-komentarjamy-ta-iljustracijamy.html?utm_source=partner" +
                        "&tracking=YOUR_PARTNER_TRACKING_ID");
            }
        });

        this.pdd2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openUrlInBrowser("https://bizlit.com.ua/avtoliteratura/pravyla-dorozhnogo-ruhu-ukrainy-2024-iljustrovanyj" +
                        "-navchalnyj-posibnyk.html?utm_source=partner&tracking=YOUR_PARTNER_TRACKING_ID");
            }
        });

        this.bookCarDrivingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openUrlInBrowser("https://bizlit.com.ua/avtoliteratura/pidruchnyk" +
                        "-z-vodinnja-avtomobilja-ta-bezpeky-dorozhnogo-ruhu.html?utm_source=partner&tracking" +
                        "=YOUR_PARTNER_TRACKING_ID");
            }
        });

        this.carStructureContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openUrlInBrowser("https://bizlit.com.ua/avtoliteratura/pidruchnyk" +
                        "-z-budovy-avtomobilja-vydannja-tretje.html?utm_source=partner&tracking=YOUR_PARTNER_TRACKING_ID");
            }
        });

        this.bookMedicalAidContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openUrlInBrowser("https://bizlit.com.ua/avtoliteratura/ekstrena-dopomoga-v-razi" +
                        "-dtp-posibnyk-z-porjatunku.html?utm_source=partner&tracking=YOUR_PARTNER_TRACKING_ID");
            }
        });

        this.lawyerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openUrlInBrowser("https://bizlit.com.ua/avtoliteratura/vash" +
                        "-advokat-na-dorozi-bez-konfliktiv.html?utm_source=partner&tracking=YOUR_PARTNER_TRACKING_ID");
            }
        });

        // State 0 shows the digital section and hides the paper one; any other state value shows
        // the paper section instead.
        this.segmentView.setOnStateChangedListener(newState -> {
            if (newState == 0) {
                this.digitalLibraryContainer.setVisibility(View.VISIBLE);
                this.paperLibraryContainer.setVisibility(View.GONE);
            } else {
                this.digitalLibraryContainer.setVisibility(View.GONE);
                this.paperLibraryContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads a fresh Animation from scale_up_card or scale_down_card on each call and sets
     * fill-after so the final transform persists; this file calls it only with true.
     */
    private Animation getResizeAnimation(boolean isScaleUp) {
        Animation animation;
        if (isScaleUp) {
            animation = AnimationUtils.loadAnimation(this.controller, R.anim.scale_up_card);
        } else {
            animation = AnimationUtils.loadAnimation(this.controller, R.anim.scale_down_card);
        }
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so badges and the pulse reflect clicks made before leaving, such as
        // after returning from the store.
        updateViewComponents();
    }
}
