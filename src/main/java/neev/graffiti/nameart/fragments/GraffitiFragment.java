/*
 * Lists the JPEG files saved in one of two external storage folders in a grid, with an adaptive
 * banner ad in a container that is shown only when there are enough images. The folder is chosen
 * by a boolean argument. onCreateView builds the adapter over the shared photo list and starts the
 * banner. onResume clears and refills that list from disk every time the fragment comes back, then
 * updates the adapter and the empty-state view. It relies on adapter, logo and adContainerView
 * having been set in onCreateView first.
 */
package neev.graffiti.nameart.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import neev.graffiti.nameart.Neev_MyworkShow;
import neev.graffiti.nameart.R;
import neev.graffiti.nameart.Resize;
import neev.graffiti.nameart.SplashActivity;
import neev.graffiti.nameart.adpater.Neev_GalleryAdapter;
import neev.graffiti.nameart.utils.Utils;

public class GraffitiFragment extends Fragment {


    public static final String POS = "position";
    public static final String LIST = "list";
    private static final String FROM_NAME_ART = "fromNameArt";
    TextView logo;
    AdView adView;
    private boolean fromNameArt;
    /**
     * The adapter holds this same list instance, so it is changed in place and never replaced,
     * which lets notifyDataSetChanged pick up reloads.
     */
    private final ArrayList<String> photo = new ArrayList<>();
    private Neev_GalleryAdapter adapter;
    private FrameLayout adContainerView;


    /**
     * The flag goes into the arguments Bundle so it survives fragment recreation, and onCreate
     * reads it back.
     */
    public static GraffitiFragment newInstance(boolean fromNameArt) {
        GraffitiFragment fragment = new GraffitiFragment();
        Bundle args = new Bundle();
        args.putBoolean(FROM_NAME_ART, fromNameArt);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromNameArt = getArguments().getBoolean(FROM_NAME_ART);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first stops each resume from appending a second copy of every path.
        photo.clear();
        getFromSdcard();
        adapter.notifyDataSetChanged();
        if (photo.size() == 0) {
            logo.setVisibility(View.VISIBLE);
        } else {
            logo.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graffiti, container, false);
        GridView grid = view.findViewById(R.id.gridview);
        adContainerView = view.findViewById(R.id.ad_view_container);
        loadBanner();
        grid.setAdapter(adapter = new Neev_GalleryAdapter(requireContext(), photo));
        logo = view.findViewById(R.id.noData);
        Resize.width = getResources().getDisplayMetrics().widthPixels;
        Resize.height = getResources().getDisplayMetrics().heightPixels;
        Resize.setSize(logo, 788, 534, false);


        // On first creation the list is still empty here, so the empty view shows until onResume
        // fills the list.
        if (photo.size() == 0) {
            logo.setVisibility(View.VISIBLE);
        } else {
            logo.setVisibility(View.GONE);
        }


        grid.setOnItemClickListener((parent, v, position, id) -> {
            // Drops a tap that comes less than Utils.NEXT_CLICK_TIME milliseconds after the last
            // accepted one, so a double tap cannot open the viewer twice. elapsedRealtime is
            // monotonic, so clock changes do not affect this check.
            if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();


            // The viewer gets the whole path list plus the tapped index, which refers to the same
            // reversed order the grid shows.
            startActivity(new Intent(requireContext(), Neev_MyworkShow.class).putExtra(LIST, photo).putExtra(POS, position));
        });
        adapter.notifyDataSetChanged();
        return view;
    }


    private void getFromSdcard() {
        File file;
        // Name-art images come from a "Name Art" subfolder under Pictures/app name. Other images
        // come from an app-named folder at the storage root up to API 29 (Q), and from
        // Pictures/app name after that.
        if (!fromNameArt) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            } else {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
            }
        } else {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + getResources().getString(R.string.app_name), "Name Art");
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, and then the list stays empty and the ad
            // container keeps its previous visibility.
            if (files != null) {
                for (File listFile : files) {
                    // The suffix check is case-sensitive, so ".JPG" or ".jpeg" files are skipped.
                    if (listFile.getName().endsWith(".jpg")) {
                        photo.add(listFile.getAbsolutePath());
                    }
                }
                // The banner is shown only with four or more images, so 3 images hide it and 4
                // show it.
                if (photo.size() > 3) {
                    adContainerView.setVisibility(View.VISIBLE);
                }else {
                    adContainerView.setVisibility(View.GONE);
                }
                // listFiles promises no order, so this only reverses whatever order the file
                // system returned.
                Collections.reverse(photo);
            }
        }
    }

    private void loadBanner() {
        // Create the banner view.
        adView = new AdView(requireActivity());
        adView.setAdUnitId(SplashActivity.banner_Mycreation);
        // The view is attached to the container before its size is set and loading starts.
        adContainerView.addView(adView);


        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(ConsentSDK.getAdRequest(requireActivity()));
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp because the adaptive size expects dp: 1080 px at density 2.75
        // gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), adWidth);
    }

    /**
     * Starting at 0 lets the first tap through, since the time since boot is normally far past the
     * threshold.
     */
    private long mLastClickTime = 0;


}
