package com.sytenia.s10.launcher.pro.free;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sytenia.s10.launcher.pro.free.gridAdapter.ExpandedGridView;
import com.sytenia.s10.launcher.pro.free.gridAdapter.MainGridSize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home page: clock and weather widgets, the home grid, the dock, and the app drawer in a
 * bottom sheet that a swipe on the home grid expands.
 */
public class MainFrag extends Fragment {

    /**
     * Request code of the voice search; MainActivity takes code 1 as the uninstall result and
     * hands any other result to quickSearch.
     */
    private static final int VOICE_REQUEST_CODE = 2;

    /**
     * Public so tests can reach the home grid and its adapter.
     */
    public ExpandedGridView gridView;
    public GridView mAppsGrid;
    private View widgets, searchBar, sheet;
    private TextView clock, weatherTemp, weatherPlace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        gridView = rootView.findViewById(R.id.main_grid);
        mAppsGrid = rootView.findViewById(R.id.apps_grid);
        widgets = rootView.findViewById(R.id.widgets);
        searchBar = rootView.findViewById(R.id.search_bar);
        sheet = rootView.findViewById(R.id.apps_sheet);
        clock = rootView.findViewById(R.id.widget_clock);
        weatherTemp = rootView.findViewById(R.id.weather_temp);
        weatherPlace = rootView.findViewById(R.id.weather_place);
        // The sheet callback in updateBehaviour shows this dock again, so it must be assigned
        // before the callback can fire.
        Repository.bottomGrid = rootView.findViewById(R.id.bottom_grid);
        Repository.content = widgets;
        // Assigns Repository.bottomSheetBehavior, which the next line uses; reversing the two
        // reads a null or stale behaviour.
        updateBehaviour();
        Repository.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // initSettings runs before this view exists, so the adapters it built are attached here.
        gridView.setNumColumns(Repository.mainActivity.checkSize() == 0 ? 4 : 5);
        gridView.setAdapter(Repository.mainGridAdapter);
        mAppsGrid.setAdapter(Repository.adapter);
        Repository.bottomGrid.setAdapter(Repository.bottomAdapter);

        // Once the grid is laid out, its height tells MainGridAdapter how many rows fill it.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A height of 0 means the grid is not measured yet. Comparing with the stored
                // height stops the notify, relayout and listener cycle after one pass.
                if (gridView.getHeight() > 0 && gridView.getHeight() != Repository.mainHeight) {
                    Repository.mainHeight = gridView.getHeight();
                    Repository.mainGridAdapter.notifyDataSetChanged();
                }
            }
        });

        ((EditText) rootView.findViewById(R.id.search_field)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Gets the whole text on every change, deletions included.
                Repository.mainActivity.searchChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rootView.findViewById(R.id.voice_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    // Started from the activity so the result reaches MainActivity with this code.
                    // Without a speech recogniser the tap is only logged.
                    getActivity().startActivityForResult(intent, VOICE_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    Log.e("voice", e.toString());
                }
            }
        });

        // Both need the views found above.
        updateWidgets();
        updateSearchBar();
        return rootView;
    }

    public void updateWidgets() {
        // GONE gives the space back to the grid when widgets are switched off.
        widgets.setVisibility(Repository.mainActivity.checkWidgets() ? View.VISIBLE : View.GONE);
        int color = Repository.Theme == 1 ? Color.parseColor(Repository.widgetsColor) : Color.WHITE;
        clock.setTextColor(color);
        weatherTemp.setTextColor(color);
        weatherPlace.setTextColor(color);
    }

    public void updateSearchBar() {
        if (Repository.Theme == 1) {
            searchBar.setBackgroundColor(Color.parseColor(Repository.searchBarColor));
        } else {
            searchBar.setBackgroundColor(getResources().getColor(R.color.setBackground));
        }
    }

    /**
     * Collapsing the drawer, by Back or a drag down, shows the dock and the widgets again that the
     * swipe hid.
     */
    public void updateBehaviour() {
        Repository.bottomSheetBehavior = BottomSheetBehavior.from(sheet);
        Repository.bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only the collapsed state restores the dock and widgets; other states change
                // nothing here.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    Repository.bottomGrid.setVisibility(View.VISIBLE);
                    updateWidgets();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * Draws the weather from the service's JSON: main.temp in °C (the request asks for metric
     * units) and name for the place. An answer without them leaves the widget as it was.
     */
    public void updateWeather(JSONObject object) {
        try {
            // Both values are read before any text is set, so an answer lacking either leaves both
            // views unchanged.
            double celsius = object.getJSONObject("main").getDouble("temp");
            String place = object.getString("name");
            if (Repository.mainActivity.checkTemp()) {
                // 20.5 °C gives 20.5 * 9 / 5 + 32 = 68.9, shown as 69 °F.
                weatherTemp.setText(Math.round(celsius * 9 / 5 + 32) + " °F");
            } else {
                // Math.round rounds halves up: 20.5 shows as 21 °C.
                weatherTemp.setText(Math.round(celsius) + " °C");
            }
            weatherPlace.setText(place);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the choice as size 0, 1 or 2 (the mapping initSettings reads back); large cells come
     * four to a row, medium and small ones five.
     */
    public void changeGridSize(MainGridSize size) {
        switch (size) {
            case LARGE:
                Repository.mainActivity.setSize(0);
                break;
            case MEDIUM:
                Repository.mainActivity.setSize(1);
                break;
            case SMALL:
                Repository.mainActivity.setSize(2);
                break;
        }
        // Must match the columns onCreateView picks from the stored size.
        gridView.setNumColumns(size == MainGridSize.LARGE ? 4 : 5);
        Repository.mainGridAdapter.setSize(size);
    }
}
