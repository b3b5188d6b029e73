package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ThemeInstallActivity extends Activity {

    /**
     * Fixed destination of the copied zip; it is assigned first in onCreate because
     * storeContentThemeSettingsFile writes, reads and may delete this path.
     */
    String downloadedFilePath;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downloadedFilePath = Utils.getDataFilesDir() + "/downloaded.acn.theme.zip";

        boolean bThemeInstall = false;
        // Default message for any intent that is not a VIEW of an application/zip content URI; it
        // is replaced only when the file itself fails the check.
        String errorMessage = getString(R.string.not_supported_action);

        Intent paramIntent = getIntent();
        String intentAction = paramIntent.getAction();
        if (intentAction != null) {

            Uri intentUri = paramIntent.getData();
            if (intentUri != null) {
                String strScheme = intentUri.getScheme();
                intentUri.getSchemeSpecificPart();
                String strType = paramIntent.getType();

                if (Intent.ACTION_VIEW.equals(intentAction) &&
                        "application/zip".equals(strType) &&
                        "content".equals(strScheme)) {

                    if (intentUri != null) {
                        //скопировать файл с content:// в расположение Utils.getDataFilesDir()
                        if (storeContentThemeSettingsFile(intentUri, paramIntent)) {
                            bThemeInstall = true;

                            //если все нормально, открываем главный экран myapp
                            Intent shortcutIntent = new Intent(this, MainActivity.class);
                            // The custom action separates this launch from the plain MainActivity
                            // start in finishInstall.
                            shortcutIntent.setAction("ru.lanlaren.acontactnext.install");
                            startActivity(shortcutIntent);

                            // finishInstall below runs only while bThemeInstall is false, so each
                            // path calls finish() once.
                            finish();
                        } else {
                            errorMessage = getString(R.string.not_supported_file_format);
                        }
                    }
                }

            }
        }

        if (!bThemeInstall) {
            finishInstall(errorMessage);
        }

    }

    /**
     * Builds an HTML toast (red heading, theme summary text, bold error, failure text again),
     * shows it long, then starts MainActivity without an action and closes this activity.
     */
    private void finishInstall(String errorMessage) {
        String operationFailed = getString(R.string.operation_failed);
        Toast toast = Toast.makeText(this, Html.fromHtml("" +
                "<h1><font color='#E00000'>" + operationFailed + "</font></h1>" +
                getString(R.string.load_custom_theme_from_file_summary) +
                "<br><br><b>" + errorMessage + "</b>" +
                "<br><br>" + operationFailed), Toast.LENGTH_LONG);
        toast.show();

        //открывем главный экран myapp
        Intent shortcutIntent = new Intent(this, MainActivity.class);
        startActivity(shortcutIntent);

        finish();
    }

    /**
     * Copies the URI content into downloadedFilePath in 1 KB chunks, then scans the zip for a
     * non-directory entry whose name equals "theme.xml" exactly; an entry such as "dir/theme.xml"
     * does not match. It returns true only on that match. An archive without it, or any
     * IOException, yields false.
     */
    private boolean storeContentThemeSettingsFile(Uri chosenDir, Intent intent) {
        boolean bDone = false;
        try {
            ContentResolver cr = getContentResolver();
            InputStream is = cr.openInputStream(chosenDir);
            byte[] buffer = new byte[1024];

            // try-with-resources closes the output file, and the finally closes the source stream
            // even if a write throws.
            try (FileOutputStream fout = new FileOutputStream(downloadedFilePath)) {
                int count;
                while ((count = is.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }
            } finally {
                is.close();
            }

            InputStream zipStream = new FileInputStream(downloadedFilePath);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipStream));
            try {
                ZipEntry ze;
                while ((ze = zis.getNextEntry()) != null) {
                    if (ze.isDirectory()) {
                        continue;
                    }
                    if (ze.getName().equals("theme.xml")) {
                        bDone = true;
                        // Stops at the first match; the rest of the archive is not read before the
                        // finally closes it.
                        break;
                    }
                    zis.closeEntry();
                }
            } finally {
                zis.close();
            }
        } catch (IOException e) {
            bDone = false;
        }

        // A rejected or partly copied file is removed so nothing invalid stays at the path; an
        // accepted one is kept.
        if (!bDone) {
            File downloadedTheme = new File(downloadedFilePath);
            if (downloadedTheme.exists()) {
                downloadedTheme.delete();
            }
        }

        return bDone;
    }
}
