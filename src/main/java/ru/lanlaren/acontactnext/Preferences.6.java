package ru.lanlaren.acontactnext;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Adapter;
import android.widget.ListView;
import java.io.File;
import java.util.List;
import org.xmlpull.v1.XmlSerializer;
import ru.lanlaren.acontactnext.preferencecontrols.AGCategoryPreference;
import ru.lanlaren.acontactnext.preferencecontrols.AGCheckboxPreference;
import ru.lanlaren.acontactnext.preferencecontrols.VibratePatternPreference;

public class Preferences extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private void setPreferenceIcon(String preferenceName, Drawable icon) {
        Preference preference = findPreference(preferenceName);
        if (preference != null)
            preference.setIcon(icon);
    }

    private void setCheckboxPreferenceValue(String preferenceName, boolean preferenceValue) {
        final AGCheckboxPreference agCheckboxPreference = (AGCheckboxPreference) findPreference(preferenceName);
        // Skipped when the value is unchanged, which avoids a redundant write to the preference.
        if (agCheckboxPreference == null || agCheckboxPreference.isChecked() == preferenceValue)
            return;
        agCheckboxPreference.setChecked(preferenceValue);
    }

    private void setVibratePatternPreferenceValue(String preferenceName, String preferenceValue) {
        final VibratePatternPreference preference = (VibratePatternPreference) findPreference(preferenceName);
        if (preference == null) return;
        String curValue = "";
        // A null text counts as empty, so setting "" on a preference with no text does nothing.
        if (preference.getText() != null) curValue = preference.getText();
        if (curValue.equals(preferenceValue)) return;
        preference.setText(preferenceValue);
    }

    private void getPreferencesTreeListXML(
            PreferenceGroup root, XmlSerializer xmlSerializer) {
        int nItems = root.getPreferenceCount();
        for (int i = 0; i < nItems; i++) {
            Preference p = root.getPreference(i);
            String type = p.getClass().getSimpleName();
            try {
                xmlSerializer.startTag(null, type);

                if (p.getTitle() != null) {
                    xmlSerializer.attribute("", "title", p.getTitle().toString());
                }

                if (p.getSummary() != null) {
                    xmlSerializer.attribute("", "summary", p.getSummary().toString());
                }

                if (p.hasKey())
                    xmlSerializer.attribute("", "key", p.getKey());

                if (PreferenceGroup.class.isInstance(p))
                    getPreferencesTreeListXML((PreferenceGroup) p, xmlSerializer);
                xmlSerializer.endTag(null, type);

            } catch (Exception e) {
                // A failing item is printed and skipped, and the loop carries on with its
                // siblings.
                e.printStackTrace();
            }
        }
    }

    private void getPreferencesTreeListNamedXML(
            PreferenceGroup root, XmlSerializer xmlSerializer) {
        int nItems = root.getPreferenceCount();
        for (int i = 0; i < nItems; i++) {
            Preference p = root.getPreference(i);

            String type = p.getClass().getSimpleName();
            // In the named variant, the filtered title becomes the tag name. The real class is
            // then kept in the "type" attribute, which is written only when a title exists.
            if (p.getTitle() != null)
                type = StringUtils.filterNameToXMLTag(p.getTitle().toString());
            try {
                xmlSerializer.startTag(null, type);

                if (p.getTitle() != null) {
                    xmlSerializer.attribute("", "title", p.getTitle().toString());
                }

                if (p.getSummary() != null) {
                    xmlSerializer.attribute("", "summary", p.getSummary().toString());
                }

                if (p.getTitle() != null)
                    xmlSerializer.attribute("", "type", p.getClass().getSimpleName());

                if (p.hasKey())
                    xmlSerializer.attribute("", "key", p.getKey());

                if (PreferenceGroup.class.isInstance(p))
                    getPreferencesTreeListNamedXML((PreferenceGroup) p, xmlSerializer);
                // The closing tag must use the same name that was passed to startTag.
                xmlSerializer.endTag(null, type);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    int preferencesTreeListStatisticScreenCounter;
    int preferencesTreeListStatisticCategoryCounter;
    int preferencesTreeListStatisticOptionCounter;

    private void getPreferencesTreeListStatistic() {
        // Starts at 1 to count the root screen, which the recursion never visits as a child.
        preferencesTreeListStatisticScreenCounter = 1;
        preferencesTreeListStatisticCategoryCounter = 0;
        preferencesTreeListStatisticOptionCounter = 0;
        getPreferencesTreeListStatistic(getPreferenceScreen());
    }

    private void getPreferencesTreeListStatistic(PreferenceGroup root) {
        int nItems = root.getPreferenceCount();
        for (int i = 0; i < nItems; i++) {
            Preference p = root.getPreference(i);

            if (p instanceof PreferenceScreen) {
                preferencesTreeListStatisticScreenCounter++;
            } else if (p instanceof AGCategoryPreference) {
                preferencesTreeListStatisticCategoryCounter++;
            } else {
                preferencesTreeListStatisticOptionCounter++;
            }

            if (PreferenceGroup.class.isInstance(p))
                getPreferencesTreeListStatistic((PreferenceGroup) p);
        }
    }

    /**
     * Writes one line per preference into the list and returns the last number used at this level.
     * Categories do not open a new level: their children carry on the parent's numbering and
     * indentation. Screens do open one: with number "" and a screen at 3, its children become
     * "3.1", "3.2", and so on, indented one step deeper.
     */
    private int getPreferencesTreeList(List<String> preferencesTreeList, PreferenceGroup root, String number, int _offs, int level) {
        int offs = _offs;
        int nItems = root.getPreferenceCount();
        for (int i = 0; i < nItems; i++) {
            offs++;
            Preference p = root.getPreference(i);

            boolean bSkipNextLevel = false;
            String title = "";
            if (p.getTitle() != null) title = p.getTitle().toString();
            String summary = "";
            if (p.getSummary() != null)
                summary = p.getSummary().toString().replace('\n', ' ') + " ";
            if (p.hasKey()) summary = summary + "(" + p.getKey() + ")";
            boolean bCategory = false;
            String postFix = "";
            if (p instanceof PreferenceScreen) {
                title = "> " + title;
                postFix = "Screen";
                if (p.hasKey()) {
                    String screenKey = p.getKey();
                    // Screens whose keys start with these prefixes are listed, but their children
                    // are not walked.
                    if (screenKey.startsWith("font_")) {
                        bSkipNextLevel = true;
                        postFix = "Font";
                    } else if (screenKey.startsWith("cbs_")) {
                        bSkipNextLevel = true;
                        postFix = "Background";
                    } else if (screenKey.startsWith("cba_")) {
                        bSkipNextLevel = true;
                        postFix = "Action";
                    }
                }
            } else if (p instanceof AGCategoryPreference) {
                title = "--- " + title + " ---";
                bCategory = true;
                postFix = "Category";
            } else {
                postFix = p.getClass().getSimpleName();
            }

            StringBuilder sb = new StringBuilder();
            // For example, number "3." at offset 2 and level 1 gives "3.2. " followed by four
            // spaces and then the title.
            sb.append(number).append(offs).append(". ");
            for (int jjj = 0; jjj < level; jjj++) {
                sb.append("    ");
            }
            sb.append(title);
            if (postFix.length() > 0)
                sb.append("(*").append(postFix).append("*)");
            if (summary.length() > 0)
                sb.append("/*").append(summary).append("*/");
            preferencesTreeList.add(sb.toString());
            if (PreferenceGroup.class.isInstance(p) && !bSkipNextLevel) {
                // categories continue the numbering of their parent level
                int newoffs = getPreferencesTreeList(
                        preferencesTreeList, (PreferenceGroup) p, number + (bCategory ? "" : offs + "."), (bCategory ? offs : 0), (bCategory ? level : level + 1));
                // Adopting the category's final counter means the next sibling after a category
                // holding items 4 and 5 is numbered 6, not 4.
                if (bCategory) offs = newoffs;
            }
        }
        return offs;
    }

    private boolean checkNotPurchasedItem(String productID) {
        return false;
    }

    private void setSalesItemIcon(String preferenceKey, String productID) {
    }

    private int navigate_to_order = -1;
    private boolean navigate_from_search = false;
    private Dialog navigate_search_Dialog = null;
    private List<Dialog> navigate_search_subDialogs = null;

    public void openPreferenceScreenFromSearch(String preferenceKey) {
        final Preference preference = findPreference(preferenceKey);
        if (preference != null) {
            if (navigate_search_Dialog != null) {
                if (navigate_search_subDialogs != null && navigate_search_subDialogs.size() > 0) {
                    Dialog lastDialog;
                    // Nested dialogs are dismissed from the newest to the oldest before the outer
                    // one. The fields are then cleared so the next search starts with no open
                    // dialogs.
                    while (navigate_search_subDialogs.size() > 0) {
                        lastDialog = navigate_search_subDialogs.get(navigate_search_subDialogs.size() - 1);
                        lastDialog.dismiss();
                        navigate_search_subDialogs.remove(lastDialog);
                    }
                }
                navigate_search_Dialog.dismiss();
                navigate_search_Dialog = null;
                navigate_search_subDialogs = null;
            }
            // Set before opening, so code reacting to the opened screen can tell it came from a
            // search.
            navigate_from_search = true;
            // Both branches end in the same openPreference call with a null screen.
            if (preference.getClass().equals(PreferenceScreen.class)) {
                openScreenPreferenceScreen(preferenceKey);
            } else {
                openPreference(preferenceKey, null, null, 0, null, 0);
            }
        }
    }

    public void navigatePreferenceScreenItem(PreferenceScreen preferenceScreen, int order) {
        Dialog dialog = preferenceScreen.getDialog();
        if (dialog != null) {
            ListView dialogListView = (ListView) dialog.findViewById(android.R.id.list);
            // Falls back to searching the dialog's content view when no view has the standard list
            // id.
            if (dialogListView == null)
                dialogListView = findPreferenceScreenLV(dialog.findViewById(android.R.id.content));
            if (dialogListView != null) {
                // Scroll first, then wait 500 ms so the list has laid out its rows before the row
                // is animated.
                dialogListView.setSelection(order);
                final ListView dialogListViewCurrent = dialogListView;
                final int animated_item_position = order;
                dialogListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scales the row to 80% around its centre over 100 ms. With reverse mode
                        // and three repeats, it shrinks and grows back twice in 400 ms.
                        Animation animation = new ScaleAnimation(
                                1, 0.8f, 1, 0.8f,
                                Animation.RELATIVE_TO_SELF, (float) 0.5,
                                Animation.RELATIVE_TO_SELF, (float) 0.5
                        );
                        animation.setDuration(100);
                        animation.setRepeatMode(Animation.REVERSE);
                        animation.setRepeatCount(3);
                        // getChildAt indexes only the visible rows, so the adapter position is
                        // shifted by the first visible position.
                        dialogListViewCurrent.
                                getChildAt(animated_item_position -
                                        dialogListViewCurrent.getFirstVisiblePosition()).
                                startAnimation(animation);
                    }
                }, 500);
            }
        }
    }

    // Recursively searches the screen tree for the key and opens the screen that holds it.
    private boolean openPreference(String key, PreferenceScreen screen, PreferenceScreen parentScreeen, int parentOrder, PreferenceScreen parentParentScreeen, int parentParentOrder) {
        // A null screen means the search starts at the root screen.
        if (screen == null) screen = (PreferenceScreen) getPreferenceScreen();
        Adapter ada = screen.getRootAdapter();
        // The index i is the row position in the root adapter. It is used both as the click
        // position and as the row to highlight later.
        for (int i = 0; i < ada.getCount(); i++) {
            String itemKey = ((Preference) ada.getItem(i)).getKey();
            Class itemClass = ((Preference) ada.getItem(i)).getClass();
            if (itemKey != null && itemKey.equals(key)) {
                if (itemClass.equals(PreferenceScreen.class)) {
                    if (((Preference) ada.getItem(i)).isEnabled()) {
                        // An enabled screen is opened directly by simulating a click on its row.
                        screen.onItemClick(null, null, i, 0);
                    } else {
                        if (parentScreeen != null) {
                            // A disabled screen cannot be opened, so its parent is opened instead
                            // and its own row is remembered for highlighting.
                            navigate_to_order = i;
                            parentScreeen.onItemClick(null, null, parentOrder, 0);
                        }
                    }
                } else {
                    // For a plain preference, the screen that holds it is opened through its
                    // parent, and row i is marked. When the item sits on the root screen, nothing
                    // is clicked and only the row is marked.
                    navigate_to_order = i;
                    if (parentScreeen != null) {
                        if (screen.isEnabled()) {
                            parentScreeen.onItemClick(null, null, parentOrder, 0);
                        } else {
                            if (parentParentScreeen != null) {
                                // If the holding screen is disabled, the grandparent is opened
                                // instead, and the holding screen's row is highlighted.
                                navigate_to_order = parentOrder;
                                parentParentScreeen.onItemClick(null, null, parentParentOrder, 0);
                            }
                        }
                    }
                }
                return true;
            } else if (itemClass.equals(PreferenceScreen.class)) {
                // Depth-first search where the first match wins. Only exact PreferenceScreen items
                // are descended into, and the current parent becomes the grandparent one level
                // down.
                if (openPreference(key, (PreferenceScreen) ada.getItem(i), screen, i, parentScreeen, parentOrder))
                    return true;
            }
        }
        return false;
    }

    private void openScreenPreferenceScreen(String preferenceScreenKey) {
        openPreference(preferenceScreenKey, null, null, 0, null, 0);
    }


    private void closePreferenceScreen(String prefScreenName) {
        PreferenceScreen prefScreen = (PreferenceScreen) findPreference(prefScreenName);
        if (prefScreen != null) {
            prefScreen.getDialog().dismiss();
        }
    }

    private boolean saveDefaultThemeSettings(boolean bForceOverrite) {
        String defaultThemeSettingsPath = Utils.getDataFilesDir() + "/default.acn.theme.zip";
        File defaultThemeSettingsFile = new File(defaultThemeSettingsPath);
        // An existing default file is kept unless overwriting is forced. Skipping the save reports
        // success.
        if (bForceOverrite || !defaultThemeSettingsFile.exists()) {
            return saveThemeSettings(defaultThemeSettingsPath, false, true, false);
        } else {
            return true;
        }
    }

    private void loadDefaultThemeSettings() {
        // Uses -1 for the style type and asks for a restart.
        loadDefaultThemeSettings(-1, true);
    }

    private void loadDefaultThemeSettings(int attr_theme_standard_style_type, boolean needRestart) {
        String defaultThemeSettingsPath = Utils.getDataFilesDir() + "/default.acn.theme.zip";
        File defaultThemeSettingsFile = new File(defaultThemeSettingsPath);
        // With no saved default file, the theme settings are reset instead.
        if (defaultThemeSettingsFile.exists()) {
            loadThemeSettings(defaultThemeSettingsPath, true, false, attr_theme_standard_style_type, needRestart);
        } else {
            resetThemeSettings();
        }
    }

    private void setLauncherIconVisibleSettings(String _activity, String _checkboxpreference) {
        final AGCheckboxPreference checkBoxPreperence = (AGCheckboxPreference) getPreferenceManager().findPreference(_checkboxpreference);
        final PackageManager packageManager = this.getPackageManager();
        final ComponentName componentName = new ComponentName("ru.lanlaren.acontactnext", _activity);
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        // The DEFAULT component state counts as shown, the same rule the listener uses below.
        checkBoxPreperence.setChecked((componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
                || (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT));
        checkBoxPreperence.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // The listener always returns true, so the checkbox value is stored even when
                    // the component is left unchanged or toggling it throws.
                    if (!(newValue instanceof Boolean)) return true;
                    int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
                    boolean bCurrentState = (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                    bCurrentState = bCurrentState || (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
                    boolean bNewState = ((Boolean) newValue);
                    if (bCurrentState != bNewState) {
                        if (bNewState) {
                            // DONT_KILL_APP keeps the app process running while the component
                            // state changes.
                            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        } else {
                            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                    }
                } catch (Exception e) {
                    return true;
                }
                return true;
            }
        });
    }

    private void removePreferenceFromCategory(String category, String preference) {
        AGCategoryPreference preferenceCategory = (AGCategoryPreference) getPreferenceScreen().findPreference(category);
        Preference preferenceRemoved = findPreference(preference);
        // Does nothing if either the category or the preference is missing.
        if (preferenceRemoved == null || preferenceCategory == null) return;
        preferenceCategory.removePreference(preferenceRemoved);
    }

    private void removePreferenceFromScreen(String screen, String preference) {
        PreferenceScreen screen1;
        // An empty screen name means the root screen.
        if (screen.length() > 0)
            screen1 = (PreferenceScreen) getPreferenceScreen().findPreference(screen);
        else
            screen1 = getPreferenceScreen();
        Preference preferenceRemoved = findPreference(preference);
        if (preferenceRemoved == null || screen1 == null) return;
        screen1.removePreference(preferenceRemoved);
    }

}
