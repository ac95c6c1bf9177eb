/*
 * Runs a quick-settings panel: toggles for Wi-Fi, airplane mode, brightness, rotation, Bluetooth,
 * location, mobile data, hotspot, ringer and flashlight are drawn from system state, and tapping
 * one either changes the setting or opens the matching system screen. All drawing follows one
 * rule: when Repository.Theme is 1, icons are PNG files read from a Themes/Icons folder on public
 * external storage and colors come from Repository strings; otherwise bundled drawables and fixed
 * colors are used. onCreateView inflates the layout and loads a banner ad, onViewCreated wires
 * listeners, a hotspot broadcast receiver and camera access, and onResume refreshes the
 * system-state toggles. onDestroyView undoes the receiver, ad and camera. Boot and password flags
 * live in the "settings" preferences, while widget, temperature, grid size and theme changes are
 * handed to the main activity through Repository.mainActivity.
 */
package com.sytenia.s10.launcher.pro.free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DigitalClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.sytenia.s10.launcher.pro.free.GridImageView.ChooseBackgroundActivity;
import com.sytenia.s10.launcher.pro.free.gridAdapter.MainGridSize;
import com.sevenheaven.iosswitch.ShSwitchView;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Fragment that keeps its own view, icon folder and torch flag, plus the ad, receiver and camera
 * tied to each created view; the static camera field is shared by every instance of the class.
 */
public class SettingsFrag extends Fragment {

    /**
     * Set in onCreateView; every update method looks its views up here, so none of them may run
     * before the view has been created.
     */
    private View rootView;
    /**
     * Directory of theme icon PNGs; every Theme 1 branch builds a file path from it by name, such
     * as wifi_on.png or flash_off.png.
     */
    private File folder;

    /**
     * Flash state as this fragment last set it, never read back from the hardware; the flash
     * listener flips it only after its hardware call returns, and updateFlash draws from it.
     */
    private boolean torch = false;

    private AdView adView;
    /**
     * Kept in a field so onDestroyView can unregister the exact instance that onViewCreated
     * registered.
     */
    private BroadcastReceiver hotspotReceiver;

    /**
     * Static, so one legacy camera handle is shared by all instances; it is opened only below
     * Android M, and only when camera permission is already granted.
     */
    static Camera camera;
    /**
     * Parameters read from that camera right after it is opened; null whenever the camera was not
     * opened.
     */
    private Camera.Parameters cameraParameters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Theme 1 drawing depends on files placed in this public directory outside the app.
        String root = Environment.getExternalStoragePublicDirectory("Themes").getPath();
        folder = new File(root + "/Icons/");

        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // The banner is created and loaded each time the view is created and added to the
        // placeholder inside the new view; onDestroyView destroys it with the view.
        adView = new AdView(getActivity(), getResources().getString(R.string.facebook_banner_ad_unit_id), AdSize.BANNER_HEIGHT_50);
        // The banner goes into the fl_adplaceholder container of this new view.
        FrameLayout adContainer = rootView.findViewById(R.id.fl_adplaceholder);

        adContainer.addView(adView);
        adView.loadAd();
        return rootView;
    }

    /**
     * Re-reads system state each time the fragment resumes, because settings can change on other
     * screens while it is hidden. The flashlight is not refreshed here because its state is held
     * only in the torch field and is not read from the system.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateWifi();
        updateAir();
        updateBright();
        updateRotation();
        updateBluetooth();
        updateLocation();
        updateInet();
        updateHotSpot();
        updateSound();
        updateBoot();
    }

    /**
     * Shows airplane mode from the AIRPLANE_MODE_ON value, and the default of 0 makes a missing
     * value draw as off. Theme 1 puts the PNG in the background and clears the image; the default
     * theme sets the icon image and adds the round background only for the on state. The other
     * update methods follow the same pattern.
     */
    public void updateAir() {
        ImageView imageView = rootView.findViewById(R.id.airplane);
        if (Settings.System.getInt(getActivity().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            if (Repository.Theme == 1) {
                imageView.setImageDrawable(null);
                imageView.setBackground(Drawable.createFromPath(new File(folder, "airplane_on.png").getAbsolutePath()));
            } else {
                imageView.setImageResource(R.drawable.ic_airplanemode);
                imageView.setBackgroundResource(R.drawable.round);
            }
        } else {
            if (Repository.Theme == 1) {
                imageView.setImageDrawable(null);
                imageView.setBackground(Drawable.createFromPath(new File(folder, "airplane_off.png").getAbsolutePath()));
            } else {
                imageView.setBackground(null);
                imageView.setImageResource(R.drawable.ic_airplanemode_off);
            }
        }
    }

    /**
     * Uses the shared Repository.wifiManager, which must be set before this runs. isWifiEnabled is
     * true only once Wi-Fi is fully enabled, so a radio that is still turning on draws as off.
     */
    public void updateWifi() {
        ImageView imageView = rootView.findViewById(R.id.wifi);
        if (Repository.wifiManager.isWifiEnabled()) {
            if (Repository.Theme == 1) {
                imageView.setBackground(Drawable.createFromPath(new File(folder, "wifi_on.png").getAbsolutePath()));
                imageView.setImageDrawable(null);
            } else {
                imageView.setImageResource(R.drawable.ic_wifi);
                imageView.setBackgroundResource(R.drawable.round);
            }
        } else {
            if (Repository.Theme == 1) {
                imageView.setBackground(Drawable.createFromPath(new File(folder, "wifi_off.png").getAbsolutePath()));
                imageView.setImageDrawable(null);
            } else {
                imageView.setImageResource(R.drawable.ic_wifi_off);
                imageView.setBackground(null);
            }
        }
    }

    /**
     * Turns the raw brightness into a percentage of 256 steps: percent = round((raw + 1) / 256 *
     * 100). For example, raw 255 gives 100 %, raw 127 gives 50 % and raw 63 gives 25 %. The label
     * always shows the number; under Theme 1 the icon is the same file at every level.
     */
    public void updateBright() {
        TextView textView = rootView.findViewById(R.id.bright_text);
        ImageView imageView = rootView.findViewById(R.id.bright);

        // The double cast keeps the division from truncating; with int division every raw value
        // below 255 would give 0 and raw 255 would give 100.
        int percent = (int) Math.round(((double)(Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) + 1) / 256) * 100);
        textView.setText(percent + " %");

        if (Repository.Theme == 1) {
            imageView.setImageDrawable(null);
            imageView.setBackground(Drawable.createFromPath(new File(folder, "brightness_on.png").getAbsolutePath()));
        }  else {
            // percent is 0 only for raw brightness 0, since raw 1 gives 2/256 = 0.78%, which
            // rounds to 1.
            if(percent == 0){
                imageView.setImageResource(R.drawable.ic_brightness_off);
                imageView.setBackground(null);
            } else  {
                imageView.setImageResource(R.drawable.ic_brightness);
                imageView.setBackgroundResource(R.drawable.round);
            }
        }
    }

    /**
     * Auto-rotate counts as on only when ACCELEROMETER_ROTATION reads exactly 1, and the default 0
     * covers a missing value.
     */
    public void updateRotation() {
        ImageView imageView = rootView.findViewById(R.id.rotate);

        if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            if (Repository.Theme == 1) {
                imageView.setImageDrawable(null);
                imageView.setBackground(Drawable.createFromPath(new File(folder, "rotation_on.png").getAbsolutePath()));
            } else {
                imageView.setBackgroundResource(R.drawable.round);
                imageView.setImageResource(R.drawable.ic_screen_rotation);

            }
        } else {
            if (Repository.Theme == 1) {
                imageView.setImageDrawable(null);
                imageView.setBackground(Drawable.createFromPath(new File(folder, "rotation_off.png").getAbsolutePath()));
            } else {
                imageView.setBackground(null);
                imageView.setImageResource(R.drawable.ic_screen_rotationoff);
            }
        }
    }

    /**
     * Gets the adapter through BluetoothManager from Android JELLY_BEAN_MR2 on, and through the
     * static default adapter before that. isEnabled is true only when the adapter is fully on, so
     * a radio still switching draws as off.
     */
    @SuppressLint("WrongConstant")
    public void updateBluetooth() {
        BluetoothAdapter mBluetoothAdapter;
        ImageView imageView = rootView.findViewById(R.id.bluetooth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager manager = (BluetoothManager) getActivity().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = manager.getAdapter();
        } else {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (mBluetoothAdapter.isEnabled()) {
            if (Repository.Theme == 1) {
                imageView.setBackground(Drawable.createFromPath(new File(folder, "bluetooth_on.png").getAbsolutePath()));
                imageView.setImageDrawable(null);
            } else {
                imageView.setBackgroundResource(R.drawable.round);
                imageView.setImageResource(R.drawable.ic_bluetooth);
            }
        } else {
            if (Repository.Theme == 1) {
                imageView.setBackground(Drawable.createFromPath(new File(folder, "bluetooth_off.png").getAbsolutePath()));
                imageView.setImageDrawable(null);
            } else {
                imageView.setBackground(null);
                imageView.setImageResource(R.drawable.ic_bluetooth_off);
            }
        }
    }

    /**
     * Only the GPS provider is checked, so location with only network providers enabled draws as
     * off. Repository.locationManager must be set before the first resume.
     */
    public void updateLocation() {
        ImageView imageView = rootView.findViewById(R.id.location);
        if (Repository.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Repository.Theme == 1) {
                imageView.setBackground(Drawable.createFromPath(new File(folder, "location_on.png").getAbsolutePath()));
                imageView.setImageDrawable(null);
            } else {
                imageView.setBackgroundResource(R.drawable.round);
                imageView.setImageResource(R.drawable.ic_location);

            }
        } else {
            if (Repository.Theme == 1) {
                imageView.setBackground(Drawable.createFromPath(new File(folder, "location_off.png").getAbsolutePath()));
                imageView.setImageDrawable(null);
            } else {
                imageView.setBackground(null);
                imageView.setImageResource(R.drawable.ic_location_off);
            }
        }
    }

    /**
     * Chooses the mobile data icon from the legacy NetworkInfo list. The first entry whose type
     * name contains mobile, in any letter case, decides, and the icon shows on only when that
     * entry is connected.
     */
    public void updateInet() {
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();

        // Stays null unless the found mobile entry is connected; the value 1 is only ever compared
        // against null.
        Integer type = null;
        boolean mobileFound = false;

        // Only the first matching entry counts, because the loop breaks there whether or not that
        // entry is connected.
        for (int i = 0; i < netInfo.length; i++) {
            if (netInfo[i].getTypeName().toLowerCase().contains("mobile")) {
                mobileFound = true;
                if (netInfo[i].isConnected())
                    type = 1;
                break;
            }
        }
        // Without a mobile network the icon is left untouched
        if (!mobileFound) {
            return;
        }
        ImageView networkImg = rootView.findViewById(R.id.data);
        // A connected mobile network shows the "on" icon, and a null type, meaning it is not
        // connected, shows "off", in both theme branches.
        if (type != null) {
            if (Repository.Theme == 1) {
                networkImg.setBackground(Drawable.createFromPath(new File(folder, "mobiledata_on.png").getAbsolutePath()));
                networkImg.setImageDrawable(null);
            } else {
                networkImg.setImageResource(R.drawable.ic_net);
                networkImg.setBackgroundResource(R.drawable.round);

            }
        } else {
            if (Repository.Theme == 1) {
                networkImg.setBackground(Drawable.createFromPath(new File(folder, "mobiledata_off.png").getAbsolutePath()));
                networkImg.setImageDrawable(null);
            } else {
                networkImg.setImageResource(R.drawable.ic_net_off);
                networkImg.setBackground(null);
            }
        }

    }

    /**
     * Mirrors the flag that setBoot writes: 1 under the key boot in the settings preferences turns
     * the switch on. Any other value, including a missing key read as 0, turns it off.
     */
    public void updateBoot() {
        ShSwitchView boot = rootView.findViewById(R.id.switch3);
        SharedPreferences preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        if ((preferences.getInt("boot", 0)) == 1) {
            boot.setOn(true);
        } else {
            boot.setOn(false);
        }
    }

    /**
     * Reads the hotspot state by looking up getWifiApState by name on the WifiManager class and
     * invoking it through reflection. States 12 and 13 draw as on, and every other value draws as
     * off. Any failure in the lookup or the call is swallowed and leaves the icon as it was. The
     * receiver set up in onViewCreated calls this on each hotspot state broadcast.
     */
    public void updateHotSpot() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wm.getClass().getDeclaredMethod("getWifiApState");
            method.setAccessible(true);
            // The result is unboxed from Integer, so a null return throws and ends in the catch
            // below.
            int actualState = (Integer) method.invoke(wm, (Object[]) null);
            ImageView hotspotImg = rootView.findViewById(R.id.hotspot);

            if (actualState == 12 || actualState == 13) {
                if (Repository.Theme == 1) {
                    hotspotImg.setImageDrawable(null);
                    hotspotImg.setBackground(Drawable.createFromPath(new File(folder, "hotspot_on.png").getAbsolutePath()));
                } else {
                    hotspotImg.setImageResource(R.drawable.ic_hotspot);
                    hotspotImg.setBackgroundResource(R.drawable.round);
                }
            } else {
                if (Repository.Theme == 1) {
                    hotspotImg.setBackground(Drawable.createFromPath(new File(folder, "hotspot_off.png").getAbsolutePath()));
                    hotspotImg.setImageDrawable(null);
                } else {
                    hotspotImg.setImageResource(R.drawable.ic_hotspot_off);
                    hotspotImg.setBackground(null);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the flag that updateBoot reads. apply saves asynchronously, so the value is visible
     * to readers at once but may reach disk later.
     */
    private void setBoot(int value) {
        SharedPreferences prefsPrivate = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefsPrivate.edit().putInt("boot", value).apply();
    }

    /**
     * Draws the ringer mode: silent uses the off style, while vibrate and normal both use the
     * round on style with different icons. A mode outside these three leaves the icon unchanged,
     * because the switch has no default case.
     */
    public void updateSound() {
        AudioManager audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        ImageView imageView = rootView.findViewById(R.id.volume);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (Repository.Theme == 1) {
                    imageView.setImageDrawable(null);
                    imageView.setBackground(Drawable.createFromPath(new File(folder, "volume_off.png").getAbsolutePath()));
                } else {
                    imageView.setImageResource(R.drawable.ic_volume_off);
                    imageView.setBackground(null);
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (Repository.Theme == 1) {
                    imageView.setImageDrawable(null);
                    imageView.setBackground(Drawable.createFromPath(new File(folder, "volume_vibrate.png").getAbsolutePath()));
                } else {
                    imageView.setImageResource(R.drawable.ic_vibration);
                    imageView.setBackgroundResource(R.drawable.round);

                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (Repository.Theme == 1) {
                    imageView.setImageDrawable(null);
                    imageView.setBackground(Drawable.createFromPath(new File(folder, "volume_on.png").getAbsolutePath()));
                } else {
                    imageView.setImageResource(R.drawable.ic_sound);
                    imageView.setBackgroundResource(R.drawable.round);

                }
                break;
        }
    }

    /**
     * Applies the current theme to the toolbar, labels, static icons, switch tints and clock,
     * without touching any toggle state. Each branch sets every view that the other branch
     * changes, so calling this again after Repository.Theme changes leaves no trace of the earlier
     * theme. A view added to one branch needs a matching line in the other.
     */
    @SuppressLint("ResourceType")
    public void updateView() {

        TextView settingsText = rootView.findViewById(R.id.settings_text);
        ImageView settings = rootView.findViewById(R.id.settings);

        TextView title = rootView.findViewById(R.id.title);

        TextView airplane = rootView.findViewById(R.id.airplane_text);

        ImageView reset = rootView.findViewById(R.id.reset);
        TextView resetText = rootView.findViewById(R.id.reset_text);

        TextView volumeText = rootView.findViewById(R.id.volume_text);

        TextView brightText = rootView.findViewById(R.id.bright_text);

        TextView rotateText = rootView.findViewById(R.id.rotate_text);

        TextView wifiText = rootView.findViewById(R.id.wifi_text);

        TextView dataText = rootView.findViewById(R.id.data_text);

        TextView flashText = rootView.findViewById(R.id.flash_text);

        TextView locationText = rootView.findViewById(R.id.location_text);

        TextView bluetoothText = rootView.findViewById(R.id.bluetooth_text);

        TextView hotspotText = rootView.findViewById(R.id.hotspot_text);

        TextView gLabel = rootView.findViewById(R.id.grid_size_text);
        ImageView gridSize = rootView.findViewById(R.id.grid_size);

        TextView widgetText = rootView.findViewById(R.id.widget_text);
        ImageView widget = rootView.findViewById(R.id.widget);

        TextView passText = rootView.findViewById(R.id.pass_text);
        ImageView pass = rootView.findViewById(R.id.pass);

        TextView tempText = rootView.findViewById(R.id.temp_text);
        ImageView temp = rootView.findViewById(R.id.temp);

        TextView themesText = rootView.findViewById(R.id.themes_text);
        ImageView themes = rootView.findViewById(R.id.themes);

        TextView bootText = rootView.findViewById(R.id.boot_text);
        ImageView boot = rootView.findViewById(R.id.boot);

        ShSwitchView passSwitch = rootView.findViewById(R.id.switch1);
        ShSwitchView tempSwitch = rootView.findViewById(R.id.switch2);
        ShSwitchView bootSwitch = rootView.findViewById(R.id.switch3);
        ShSwitchView widgetSwitch = rootView.findViewById(R.id.switch4);

        DigitalClock clock = rootView.findViewById(R.id.clock);

        ImageView bg = rootView.findViewById(R.id.background1);
        TextView bgText = rootView.findViewById(R.id.background1_text);

        ImageView close = rootView.findViewById(R.id.btnClose);
        ImageView rate = rootView.findViewById(R.id.btnRateUs);

        if (Repository.Theme == 1) {
            rate.setBackground(Drawable.createFromPath(new File(folder, "rate.png").getAbsolutePath()));

            close.setBackground(Drawable.createFromPath(new File(folder, "settingss_close.png").getAbsolutePath()));

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every Repository color string read in this branch must hold a valid color before
            // this runs.
            rootView.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(Repository.settingsToolbarColor));
            title.setTextColor(Color.parseColor(Repository.settingsToolbarTextColor));
            rootView.findViewById(R.id.settingsLayout).setBackgroundColor(Color.parseColor(Repository.settingsBackgroundColor));

            //TextViews
            airplane.setTextColor(Color.parseColor(Repository.settingsTextColor));
            bgText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            bluetoothText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            bootText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            brightText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            dataText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            flashText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            hotspotText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            locationText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            gLabel.setTextColor(Color.parseColor(Repository.settingsTextColor));
            widgetText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            passText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            tempText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            themesText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            volumeText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            rotateText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            settingsText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            wifiText.setTextColor(Color.parseColor(Repository.settingsTextColor));
            resetText.setTextColor(Color.parseColor(Repository.settingsTextColor));

            //ImageViews
            boot.setBackground(Drawable.createFromPath(new File(folder, "ic_boot.png").getAbsolutePath()));
            pass.setBackground(Drawable.createFromPath(new File(folder, "ic_pass.png").getAbsolutePath()));
            themes.setBackground(Drawable.createFromPath(new File(folder, "ic_theme.png").getAbsolutePath()));
            temp.setBackground(Drawable.createFromPath(new File(folder, "ic_temp.png").getAbsolutePath()));
            widget.setBackground(Drawable.createFromPath(new File(folder, "ic_widgets.png").getAbsolutePath()));

            gridSize.setBackground(Drawable.createFromPath(new File(folder, "ic_grid.png").getAbsolutePath()));
            reset.setBackground(Drawable.createFromPath(new File(folder, "icon_reset.png").getAbsolutePath()));

            //ShSwitchView
            passSwitch.setTintColor(Color.parseColor(Repository.switchTintColor));
            tempSwitch.setTintColor(Color.parseColor(Repository.switchTintColor));
            bootSwitch.setTintColor(Color.parseColor(Repository.switchTintColor));
            widgetSwitch.setTintColor(Color.parseColor(Repository.switchTintColor));

            //Other
            clock.setTextColor(Color.parseColor(Repository.settingsTimeColor));
            // Under Theme 1, bg and settings keep their icon in the background and clear the
            // image. The default branch does the reverse, so each of these views shows only one of
            // the two.
            bg.setBackground(Drawable.createFromPath(new File(folder, "ic_backgroundd.png").getAbsolutePath()));
            bg.setImageDrawable(null);
            settings.setBackground(Drawable.createFromPath(new File(folder, "ic_setting.png").getAbsolutePath()));
            settings.setImageDrawable(null);

        } else {

            rate.setBackgroundResource(R.drawable.iconfinder_038_031_like);
            close.setBackgroundResource(R.drawable.iconfinder_icon_close);

            rootView.findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.setBackground));
            title.setTextColor(getResources().getColor(android.R.color.black));
            rootView.findViewById(R.id.settingsLayout).setBackgroundColor(getResources().getColor(R.color.setBackground));

            //TextViews
            airplane.setTextColor(getResources().getColor(android.R.color.black));
            bgText.setTextColor(getResources().getColor(android.R.color.black));
            bluetoothText.setTextColor(getResources().getColor(android.R.color.black));
            bootText.setTextColor(getResources().getColor(android.R.color.black));
            brightText.setTextColor(getResources().getColor(android.R.color.black));
            dataText.setTextColor(getResources().getColor(android.R.color.black));
            flashText.setTextColor(getResources().getColor(android.R.color.black));
            hotspotText.setTextColor(getResources().getColor(android.R.color.black));
            locationText.setTextColor(getResources().getColor(android.R.color.black));
            gLabel.setTextColor(getResources().getColor(android.R.color.black));
            widgetText.setTextColor(getResources().getColor(android.R.color.black));
            passText.setTextColor(getResources().getColor(android.R.color.black));
            tempText.setTextColor(getResources().getColor(android.R.color.black));
            themesText.setTextColor(getResources().getColor(android.R.color.black));
            volumeText.setTextColor(getResources().getColor(android.R.color.black));
            rotateText.setTextColor(getResources().getColor(android.R.color.black));
            settingsText.setTextColor(getResources().getColor(android.R.color.black));
            wifiText.setTextColor(getResources().getColor(android.R.color.black));
            resetText.setTextColor(getResources().getColor(android.R.color.black));

            //ImageViews
            boot.setBackgroundResource(R.drawable.iconfinder_run_1167975);
            pass.setBackgroundResource(R.drawable.iconfinder_lock_115716);
            themes.setBackgroundResource(R.drawable.iconfinder_theme_231);
            temp.setBackgroundResource(R.drawable.iconfinder_te);
            widget.setBackgroundResource(R.drawable.iconfinder_eco);

            gridSize.setBackgroundResource(R.drawable.iconfinder_grid);
            reset.setBackgroundResource(R.drawable.ic_reset);

            //ShSwitchView
            passSwitch.setTintColor(getResources().getColor(android.R.color.holo_blue_dark));
            tempSwitch.setTintColor(getResources().getColor(android.R.color.holo_blue_dark));
            bootSwitch.setTintColor(getResources().getColor(android.R.color.holo_blue_dark));
            widgetSwitch.setTintColor(getResources().getColor(android.R.color.holo_blue_dark));

            //Other
            clock.setTextColor(getResources().getColor(android.R.color.black));
            bg.setBackground(null);
            bg.setImageResource(R.drawable.ic_background);
            settings.setBackground(null);
            settings.setImageResource(R.drawable.ic_settings);

        }
    }

    /**
     * Each switch is hidden and then made visible again in one pass, so all four end visible. Both
     * setVisibility calls change the value, so each one asks for a new layout of the switch.
     */
    @SuppressLint("WrongConstant")
    public void updateSwitches(){
        rootView.findViewById(R.id.switch1).setVisibility(View.GONE);
        rootView.findViewById(R.id.switch1).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.switch2).setVisibility(View.GONE);
        rootView.findViewById(R.id.switch2).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.switch3).setVisibility(View.GONE);
        rootView.findViewById(R.id.switch3).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.switch4).setVisibility(View.GONE);
        rootView.findViewById(R.id.switch4).setVisibility(View.VISIBLE);
    }

    /**
     * Handles only request code 3, the camera request sent from onViewCreated. A denial or an
     * empty result shows a toast, and a grant does nothing here.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before index 0 is read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(getActivity(), "Flash is not available", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }

    /**
     * Undoes what onCreateView and onViewCreated set up for this view (the receiver, the ad and
     * the legacy camera), so each new view starts with fresh ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this depends on onViewCreated having registered hotspotReceiver for this
        // view.
        getActivity().unregisterReceiver(hotspotReceiver);
        adView.destroy();
        if (camera != null) camera.release();
    }

    /**
     * Wires every control of the new view. Toggles that change a setting redraw through the
     * matching update method or set their icon directly, and the others open system screens on a
     * tap or long press. It also clears the legacy camera and opens it again where allowed, and
     * sets each switch from saved or activity state.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close asks the main activity to show fragment 0 instead of removing this
                // fragment itself.
                Repository.mainActivity.showFragment(0);
            }
        });

        // The receiver is registered with each view and unregistered in onDestroyView, so only
        // a view that exists is updated.
        getActivity().registerReceiver(hotspotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                    // updateHotSpot queries the state itself.
                    updateHotSpot();
                }
            }
        }, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));

        view.findViewById(R.id.btnRateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the store app through a market URI first, and falls back to the web store
                // page when no activity handles that scheme. The package name makes both point at
                // this app.
                String appPackageName = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        view.findViewById(R.id.wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the requested state at once, but setWifiEnabled only starts the
                // change; the next updateWifi call shows the real state.
                ImageView imageView = (ImageView) view;
                if (Repository.wifiManager.isWifiEnabled()) {
                    Repository.wifiManager.setWifiEnabled(false);
                    if (Repository.Theme == 1) {
                        imageView.setBackground(Drawable.createFromPath(new File(folder, "wifi_off.png").getAbsolutePath()));
                        imageView.setImageDrawable(null);
                    } else {
                        imageView.setImageResource(R.drawable.ic_wifi_off);
                        imageView.setBackground(null);
                    }
                } else {
                    if (Repository.Theme == 1) {
                        imageView.setBackground(Drawable.createFromPath(new File(folder, "wifi_on.png").getAbsolutePath()));
                        imageView.setImageDrawable(null);
                    } else {
                        imageView.setImageResource(R.drawable.ic_wifi);
                        imageView.setBackgroundResource(R.drawable.round);
                    }
                    Repository.wifiManager.setWifiEnabled(true);
                }
            }
        });

        // Returning true consumes the long press, so the click listener does not also toggle
        // Wi-Fi.
        view.findViewById(R.id.wifi).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                return true;
            }
        });

        // Airplane mode is only opened in system settings; this fragment never writes it.
        view.findViewById(R.id.airplane).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            }
        });

        view.findViewById(R.id.bright).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps brightness through the raw values 63, 127, 191 and 255 and back to 0,
                // which updateBright shows as 25, 50, 75, 100 and 0 %. level is raw + 1, so raw 63
                // gives level 64, fails level < 64 and moves to 127, while raw 255 gives 256 and
                // wraps to 0. A raw value between steps moves up to the next step; for example,
                // raw 100 goes to 127, and raw 0 goes to 63.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    int level = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) + 1;

                    if (level < 64)
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 63);
                    else if (level < 128)
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
                    else if (level < 192)
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 191);
                    else if (level < 256)
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                    else
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);

                    updateBright();
                } else if (Settings.System.canWrite(getActivity().getApplicationContext())) {


                    // From Android M on, writing system settings needs the write-settings grant;
                    // without it the user is sent to that grant screen for this package and
                    // brightness stays as it was. This branch repeats the steps of the branch
                    // above, so a change to one must be copied to the other.
                    int level = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) + 1;

                    if (level < 64)
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 63);
                    else if (level < 128)
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
                    else if (level < 192)
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 191);
                    else if (level < 256)
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                    else
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);

                    updateBright();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                    startActivity(intent);
                }
            }
        });

        // Returning true stops the brightness click from also stepping the level.
        view.findViewById(R.id.bright).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
                return true;
            }
        });

        view.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        view.findViewById(R.id.volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
            }
        });

        view.findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips ACCELEROMETER_ROTATION between 1 and 0, and any value other than 1,
                // including a missing one, becomes 1. The write gate matches the brightness
                // toggle: it writes directly below Android M, writes with the write-settings grant
                // from M on, and otherwise opens the grant screen and changes nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    } else {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    }
                    updateRotation();
                } else if (Settings.System.canWrite(getActivity().getApplicationContext())) {

                    if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    } else {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    }
                    updateRotation();

                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                    startActivity(intent);
                }
            }
        });

        // The static camera and its parameters are cleared on every view creation; a camera
        // opened for an earlier view was released in onDestroyView.
        camera = null;
        cameraParameters = null;

        // Camera permission is requested with code 3 only on Android M and later. When the
        // permission is already granted, the legacy camera is opened only below M, because from M
        // on the flash toggle uses CameraManager.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        3);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            }
        }

        // Wrapped in a one-element array so the anonymous listener can reach it through a final
        // local; it holds the parameters read just above, or null.
        final Camera.Parameters[] p = {cameraParameters};

        view.findViewById(R.id.flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraManager camManager = Repository.cameraManager;
                // findViewById on the clicked view returns that view itself, since its own id is
                // R.id.flash, so imageView and view are the same object.
                ImageView imageView = view.findViewById(R.id.flash);
                try {
                    // torch decides the direction: true switches the flash off and false switches
                    // it on. torch flips only after the hardware call returns, so a thrown
                    // exception leaves it as it was.
                    if (torch) {
                        view.setBackground(null);
                        if (Repository.Theme == 1) {
                            imageView.setImageDrawable(null);
                            imageView.setBackground(Drawable.createFromPath(new File(folder, "flash_off.png").getAbsolutePath()));
                        } else {
                            imageView.setImageResource(R.drawable.ic_highlight_off);
                            imageView.setBackground(null);
                        }

                        // From Android M on, the torch is set on the first id in getCameraIdList,
                        // and a camera without a flash makes setTorchMode throw, which the catch
                        // logs. Below M, the legacy camera gets the off or torch flash mode and
                        // its preview is stopped or started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            camManager.setTorchMode(camManager.getCameraIdList()[0], false);
                        else {
                            if (p[0] != null)
                                p[0].setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                            if (camera != null) {
                                camera.setParameters(p[0]);
                                camera.stopPreview();
                            }
                        }
                    } else {
                        if (Repository.Theme == 1) {
                            imageView.setImageDrawable(null);
                            imageView.setBackground(Drawable.createFromPath(new File(folder, "flash_on.png").getAbsolutePath()));
                        } else {
                            imageView.setBackgroundResource(R.drawable.round);
                            imageView.setImageResource(R.drawable.ic_highlight);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            camManager.setTorchMode(camManager.getCameraIdList()[0], true);
                        else {
                            if (p[0] != null)
                                p[0].setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                            if (camera != null) {
                                camera.setParameters(p[0]);
                                camera.startPreview();
                            }
                        }
                    }

                    torch = !torch;
                } catch (Exception e) {
                    Log.e("torch", e.toString());
                }
            }
        });

        view.findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        // Uses the same adapter lookup as updateBluetooth. The icon is drawn for the requested
        // state before enable or disable is called; these return before the radio finishes
        // changing, so the next updateBluetooth call shows the actual state.
        view.findViewById(R.id.bluetooth).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                BluetoothAdapter mBluetoothAdapter;
                ImageView imageView = view.findViewById(R.id.bluetooth);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    BluetoothManager manager = (BluetoothManager) getActivity().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
                    mBluetoothAdapter = manager.getAdapter();
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }
                if (mBluetoothAdapter.isEnabled()) {
                    if (Repository.Theme == 1) {
                        imageView.setBackground(Drawable.createFromPath(new File(folder, "bluetooth_off.png").getAbsolutePath()));
                        imageView.setImageDrawable(null);
                    } else {
                        imageView.setBackground(null);
                        imageView.setImageResource(R.drawable.ic_bluetooth_off);
                    }
                    mBluetoothAdapter.disable();
                } else {
                    if (Repository.Theme == 1) {
                        imageView.setBackground(Drawable.createFromPath(new File(folder, "bluetooth_on.png").getAbsolutePath()));
                        imageView.setImageDrawable(null);
                    } else {
                        imageView.setBackgroundResource(R.drawable.round);
                        imageView.setImageResource(R.drawable.ic_bluetooth);
                    }
                    mBluetoothAdapter.enable();
                }
            }
        });

        // Mobile data has no direct toggle here; a tap opens the data roaming settings screen.
        view.findViewById(R.id.data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
            }
        });

        view.findViewById(R.id.hotspot).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // The hotspot screen is opened by naming the system settings activity directly; on
                // devices without it startActivity throws ActivityNotFoundException, and a toast
                // says so.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // From Android M on, the hotspot screen opens only after the write-settings
                    // grant; without it, the grant screen for this package opens instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        startActivity(intent);
                    } else if (Settings.System.canWrite(getActivity().getApplicationContext())) {
                        startActivity(intent);
                    } else {
                        Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        i.setData(Uri.parse("package:" + getContext().getPackageName()));
                        startActivity(i);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Hotspot settings are not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((ShSwitchView) view.findViewById(R.id.switch3)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // The switch state is stored as 1 or 0 under boot, the same value updateBoot reads
                // back on each resume.
                if (isOn)
                    setBoot(1);
                 else
                    setBoot(0);
            }
        });

        // Storage read permission is asked for only when the app targets Android M or later. The
        // request uses code 1, which onRequestPermissionsResult does not handle, so after granting
        // the user taps again to open the background chooser.
        view.findViewById(R.id.background1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        try {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        return;
                    }
                }
                startActivity(new Intent(getActivity(), ChooseBackgroundActivity.class));
            }
        });

        view.findViewById(R.id.pass_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PassActivity.class));
            }
        });

        ShSwitchView passSwitch = view.findViewById(R.id.switch1);

        // Cycles the ringer from normal to vibrate to silent and back to normal. From Android M
        // on, leaving silent and entering silent both need notification policy access; without it
        // the access settings screen opens and the mode stays. Normal to vibrate is set without
        // that check. updateSound then redraws from the mode actually in effect.
        view.findViewById(R.id.volume).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                AudioManager audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        NotificationManager notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (notificationManager.isNotificationPolicyAccessGranted()) {
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            } else {
                                startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                            }
                        } else {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (notificationManager.isNotificationPolicyAccessGranted()) {
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            } else {
                                startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                            }
                        } else {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        break;
                }
                updateSound();
            }
        });

        // Saves the password switch as 1 or 0 under is_pass in the settings preferences; the block
        // below reads the same key to set the switch when the view is created.
        passSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                if (isOn) {
                    editor.putInt("is_pass", 1).apply();
                } else {
                    editor.putInt("is_pass", 0).apply();
                }
            }
        });

        // A missing is_pass key reads as 0, so the switch starts off until it is first turned on.
        SharedPreferences preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        if ((preferences.getInt("is_pass", 0)) == 1) {
            passSwitch.setOn(true);
        } else {
            passSwitch.setOn(false);
        }

        ShSwitchView widgetSwitch = view.findViewById(R.id.switch4);

        // The widget switch starts from the main activity's current answer. Flipping it first
        // stores the choice through setWidgets, then asks mainFrag to update its widgets.
        widgetSwitch.setOn(Repository.mainActivity.checkWidgets());

        widgetSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                Repository.mainActivity.setWidgets(isOn);
                Repository.mainActivity.mainFrag.updateWidgets();
            }
        });

        // Opens the developer page for the id in R.string.dev_id, with the same store-app-then-web
        // fallback as the rate button.
        view.findViewById(R.id.themes_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + getString(R.string.dev_id))));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.dev_id))));
                }
            }
        });

        ShSwitchView tempSwitch = view.findViewById(R.id.switch2);

        // Starts from checkTemp and writes straight back through setTemp; this fragment keeps no
        // preference of its own for it.
        tempSwitch.setOn(Repository.mainActivity.checkTemp());

        tempSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                Repository.mainActivity.setTemp(isOn);
            }
        });

        view.findViewById(R.id.reset_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the activity's theme state to 0 and then calls its onResume directly,
                // outside the lifecycle, so whatever that method refreshes runs at once.
                Repository.mainActivity.setThemeState(0);
                Repository.mainActivity.onResume();
            }
        });

        view.findViewById(R.id.grid_size_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // List positions map in order to LARGE, MEDIUM and SMALL, so reordering the items
                // needs the same change in the index checks below.
                final String[] items = {"Огромный", "Средний", "Маленький"};

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Выбирите размер сетки");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // Large
                            Repository.mainActivity.mainFrag.changeGridSize(MainGridSize.LARGE);
                        } else if (item == 1) {
                            // Medium
                            Repository.mainActivity.mainFrag.changeGridSize(MainGridSize.MEDIUM);
                        } else if (item == 2) {
                            // Small
                            Repository.mainActivity.mainFrag.changeGridSize(MainGridSize.SMALL);
                        }
                    }
                });
                // A cancelled dialog calls nothing, so the grid size stays as it was.
                builder.setCancelable(true);
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Redraws the flash icon from the torch field alone, without asking the camera, so it shows
     * what this fragment last set. Failures while drawing are logged under the torch tag.
     */
    public void updateFlash() {
        ImageView fl = rootView.findViewById(R.id.flash);
        try {
            if (torch) {
                rootView.setBackground(null);
                if (Repository.Theme == 1) {
                    fl.setImageDrawable(null);
                    fl.setBackground(Drawable.createFromPath(new File(folder, "flash_on.png").getAbsolutePath()));
                } else {
                    fl.setImageResource(R.drawable.ic_highlight);
                    fl.setBackgroundResource(R.drawable.round);
                }
            } else {
                if (Repository.Theme == 1) {
                    fl.setImageDrawable(null);
                    fl.setBackground(Drawable.createFromPath(new File(folder, "flash_off.png").getAbsolutePath()));
                } else {
                    fl.setBackground(null);
                    fl.setImageResource(R.drawable.ic_highlight_off);
                }
            }
        } catch (Exception e) {
            Log.e("torch", e.toString());
        }
    }

    /**
     * Restyles the six settings rows through updateSettingsItem. The reset row is shown only under
     * Theme 1, where it gets the same row background; in the default theme it is GONE and takes no
     * space.
     */
    @SuppressLint("WrongConstant")
    public void updateSettingsLayouts(){
        View widgetLayout = rootView.findViewById(R.id.widget_layout);
        View gridSizeLayout = rootView.findViewById(R.id.grid_size_layout);
        View themesLayout = rootView.findViewById(R.id.themes_layout);
        View tempLayout = rootView.findViewById(R.id.temp_layout);
        View passlayout = rootView.findViewById(R.id.pass_layout);
        View bootlayout = rootView.findViewById(R.id.boot_layout);
        View resetLayout = rootView.findViewById(R.id.reset_layout);

        updateSettingsItem(widgetLayout);
        updateSettingsItem(gridSizeLayout);
        updateSettingsItem(themesLayout);
        updateSettingsItem(tempLayout);
        updateSettingsItem(passlayout);
        updateSettingsItem(bootlayout);

        if(Repository.Theme == 1){
            resetLayout.setVisibility(View.VISIBLE);
            resetLayout.setBackground(Drawable.createFromPath(new File(folder, "settings_item_bg.png").getAbsolutePath()));
        }else{
            resetLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Theme 1 loads settings_item_bg.png from the icon folder for the row, and otherwise the
     * bundled row drawable is used. Both branches replace the background, so the call can be
     * repeated after a theme change.
     */
    private void updateSettingsItem(View v){
        if(Repository.Theme == 1){
            v.setBackground(Drawable.createFromPath(new File(folder, "settings_item_bg.png").getAbsolutePath()));
        }else{
            v.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_settings_item_back));
        }
    }

}
