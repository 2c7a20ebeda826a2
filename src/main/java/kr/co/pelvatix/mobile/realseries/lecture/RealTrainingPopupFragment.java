/*
 * Full-screen dialog that pages through every sound of a ListenRecord, one
 * RealTrainingPopupContentFragment per sound, with a dot indicator for the pages. onCreate reads
 * the record, file name and directory from the arguments, and onCreateView then builds the
 * indicator, the pages and the starting selection, so the record must be present before the view
 * is made. Selecting a page moves the dot, stops the sound in every page and passes the new index
 * to every page. Pages can close the dialog or move to another page through the listeners they are
 * given, and destroying the dialog stops speech recognition in the host activity.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.adapter.FragmentListPagerAdapter;
import kr.co.pelvatix.mobile.pager.transformer.ScaleTransformer;
import kr.co.pelvatix.mobile.widget.CircleAnimIndicator;

/**
 * Expects a RealLectureActivity as host, since stopAsr casts to it without checking.
 */
public class RealTrainingPopupFragment extends DialogFragment implements Serializable {
    public static final String TAG_REAL_TRAINING_POPUP_FRAGMENT = "real_training_popup_fragment";

    @SuppressWarnings("unused")
    private String targetEnglishCaptionForSpeech;
    /**
     * Record of all sounds; each page gets its own copy set to that page's sound number.
     */
    private ListenRecord listenRecord;
    private String fileName;
    private String dirPath;
    private RealTrainingPopupPager realTrainingPopupPager;
    private FragmentListPagerAdapter realTrainingPopupViewPagerAdapter;
    /**
     * Pages in sound order, shared by the adapter and by the stop and start loops below.
     */
    private List<Fragment> fragmentList;
    private CircleAnimIndicator trainingPopupIndicator;

    /**
     * Empty constructor lets the framework recreate the dialog; data goes in through newInstance.
     */
    public RealTrainingPopupFragment() { }

    /**
     * These keys must match the ones read in onCreate.
     */
    public static RealTrainingPopupFragment newInstance(ListenRecord listenRecord, String fileName, String dirPath) {
        RealTrainingPopupFragment realTrainingPopupFragment = new RealTrainingPopupFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("listen_record", listenRecord);
        bundle.putString("file_name", fileName);
        bundle.putString("dir_path", dirPath);
        realTrainingPopupFragment.setArguments(bundle);
        return realTrainingPopupFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes, so the fields survive rotation.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listenRecord = (ListenRecord) bundle.getSerializable("listen_record");
            // Missing strings default to empty.
            fileName = bundle.getString("file_name", "");
            dirPath = bundle.getString("dir_path", "");
        }

        // Set in onCreate, before the dialog is created, so the full-screen style applies.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_training_popup, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops speech recognition in the host when the dialog goes away, passing no fragment.
        stopAsr(false);
    }

    private void updateDotIndicator() {
        int currentPage = realTrainingPopupPager.getCurrentItem();
        trainingPopupIndicator.selectDot(currentPage);

    }

    private RealTrainingPopupContentFragment.PopupCloseListener createDismissListener() {
        return new RealTrainingPopupContentFragment.PopupCloseListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        };
    }

    private RealTrainingPopupContentFragment.PageShiftListener createPageShiftListener() {
        return new RealTrainingPopupContentFragment.PageShiftListener() {
            @Override
            public void onPageShift(int soundNumber) {
                // Ignores out-of-range numbers: with 5 sounds, 0 to 4 scroll the pager smoothly to
                // that page, and -1 or 5 do nothing.
                if ((soundNumber >= 0) && (listenRecord.getAllSoundSize() > soundNumber)) {
                    realTrainingPopupPager.setCurrentItem(soundNumber, true);
                }
            }
        };
    }

    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pageScrollState) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Order: the dot moves first, then all sounds stop, then every page is given the new
            // index.
            @Override
            public void onPageSelected(int position) {
                updateDotIndicator();
                stopAllSounds();
                startCurrentSound2();
            }
        };
    }

    private void setupIndicator() {
        // One dot per sound, gray when idle and yellow when selected.
        trainingPopupIndicator.setItemMargin(10);
        trainingPopupIndicator.setAnimDuration(300);
        trainingPopupIndicator.createDotPanel(listenRecord.getAllSoundSize(), R.drawable.circle_indicator_normal_gray, R.drawable.circle_indicator_select_yellow);// int count, int DrawableResId, int seletedDrawableId
    }

    /**
     * The indicator is built before the pager and selectOriginalDot runs last, so the first
     * highlighted dot is the original sound's, which may differ from the pager's starting page.
     */
    private void bindViews(View view) {
        realTrainingPopupPager = view.findViewById(R.id.real_training_popup_pager);
        trainingPopupIndicator = view.findViewById(R.id.training_popup_indicator);

        realTrainingPopupPager.addOnPageChangeListener(createPageChangeListener());

        setupIndicator();
        setupPager();
        selectOriginalDot();
    }

    private void selectOriginalDot() {
        trainingPopupIndicator.selectDot(listenRecord.getOriginalSoundNumber());
    }

    private void setupPager() {
        fragmentList = new Vector<>();
        ArrayList<ListenRecord.SoundData> all = listenRecord.getSoundDataArrayList();
        // Each page gets a copy of the record set to that sound's number, the shared file name and
        // directory, and the close and page-shift listeners.
        for (ListenRecord.SoundData copy : all) {
            ListenRecord another = listenRecord.getCopyWithSoundNumber(copy.getNo());
            RealTrainingPopupContentFragment fragment = RealTrainingPopupContentFragment.newInstance(another, fileName, dirPath);
            fragment.setPopupCloseClickListener(createDismissListener());
            fragment.setPopupShiftClickListener(createPageShiftListener());
            fragmentList.add(fragment);
        }
        // The child fragment manager keeps the pages owned by this dialog.
        realTrainingPopupViewPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragmentList);
        realTrainingPopupPager.setAdapter(realTrainingPopupViewPagerAdapter);

        ScaleTransformer pagerTransformer = new ScaleTransformer();
        realTrainingPopupPager.setAnimTransformer(false, pagerTransformer);

        // Starts on the record's current sound number, which may differ from the original number
        // shown by the dot.
        realTrainingPopupPager.setCurrentItem(listenRecord.getSoundNumber());
    }

    private void stopAsr(boolean asSpeechData) {
        ((RealLectureActivity) getActivity()).stopASR(null, asSpeechData);
    }

    /**
     * Tells every page to stop, not only the one leaving view.
     */
    private void stopAllSounds() {
        for (Fragment target : fragmentList) {
            if (target instanceof RealTrainingPopupContentFragment) {
                ((RealTrainingPopupContentFragment) target).stopPlayingSound();
            }
        }
    }

    /**
     * Reads the selected page once and passes that index to every page.
     */
    private void startCurrentSound2() {
        int currentPage = realTrainingPopupPager.getCurrentItem();
        for (Fragment target : fragmentList) {
            if (target instanceof RealTrainingPopupContentFragment) {
                ((RealTrainingPopupContentFragment) target).startCurrentSound(currentPage);
            }
        }
    }
}
