/*
 * Builds an AlertDialog on demand that lists one folder at a time, with a name field in save mode.
 * chooseFile_or_Dir picks the start folder, creates the list, adapter and dialog, and calls
 * showDir. showDir rebuilds mEntries and sets the dialog title to the folder path. onEntryClick
 * moves mDir up or down and calls showDir again. The chosen path reaches the select listener
 * through choose; a cancel reaches the optional cancel listener. Default_File_Ext and
 * Default_File_Name are read when the dialog is built and listed, so they must be set before
 * chooseFile_or_Dir.
 */
package ru.lanlaren.acontactnext.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.lanlaren.acontactnext.ThemeDrawables;

/**
 * Chooses a file to open ("FileOpen") or a folder and a name to save to ("FileSave"), starting in
 * the external storage. The list shows ".." and the
 * folders, then the files ending with Default_File_Ext; a folder opens on a tap. FileOpen returns
 * the tapped file; FileSave returns folder/name plus Default_File_Ext on OK, the name starting as
 * Default_File_Name.
 */
public class SimpleFileDialog {

	public interface SimpleFileDialogSelectListener {
		void onChosenDir(String chosenDir);
	}

	public interface SimpleFileDialogCancelListener {
		void onCancel();
	}

	/**
	 * These are public and read when used: the extension filters the listed files and is appended
	 * to saved names, and the name fills the save field.
	 */
	public String Default_File_Ext = "";
	public String Default_File_Name = "";

	private final Context mContext;
	private final boolean mSave;
	private final SimpleFileDialogSelectListener mSelectListener;
	private final SimpleFileDialogCancelListener mCancelListener;
	private final ThemeDrawables mThemeDrawables;

	private File mDir;
	private final List<String> mEntries = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private AlertDialog mDialog;
	private EditText mName;

	public SimpleFileDialog(Context context, String file_select_type, SimpleFileDialogSelectListener selectListener,
			ThemeDrawables themeDrawables) {
		this(context, file_select_type, selectListener, null, themeDrawables);
	}

	public SimpleFileDialog(Context context, String file_select_type, SimpleFileDialogSelectListener selectListener,
			SimpleFileDialogCancelListener cancelListener, ThemeDrawables themeDrawables) {
		mContext = context;
		// Any type other than "FileSave", null included, gives open mode, with no name field and
		// no OK button.
		mSave = "FileSave".equals(file_select_type);
		mSelectListener = selectListener;
		mCancelListener = cancelListener;
		mThemeDrawables = themeDrawables;
	}

	public void chooseFile_or_Dir() {
		File start = Environment.getExternalStorageDirectory();
		// Falls back to the app's own files folder when external storage is missing or is not a
		// folder.
		if (start == null || !start.isDirectory()) {
			start = mContext.getFilesDir();
		}
		mDir = start;

		ListView listView = new ListView(mContext);
		// The adapter wraps mEntries itself, so showDir only changes that list and notifies.
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mEntries);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onEntryClick(mEntries.get(position));
			}
		});

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (mSave) {
			mName = new EditText(mContext);
			mName.setSingleLine(true);
			mName.setText(Default_File_Name);
			layout.addView(mName);
		}
		layout.addView(listView);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setView(layout)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel() is used rather than dismiss() so that the OnCancelListener
						// below, and with it mCancelListener, runs for this button as it does for
						// the back key.
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mCancelListener != null) {
							mCancelListener.onCancel();
						}
					}
				});
		if (mSave) {
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String name = mName.getText().toString().trim();
					// The extension is added only when missing: "notes" with ".txt" becomes
					// "notes.txt", while "notes.txt" stays as typed.
					if (!name.endsWith(Default_File_Ext)) {
						name = name + Default_File_Ext;
					}
					choose(new File(mDir, name));
				}
			});
		}
		mDialog = builder.create();
		// showDir runs after create because it sets the title on mDialog. It runs before show so
		// the first folder is already listed when the dialog appears.
		showDir();
		mDialog.show();
		if (mThemeDrawables != null) {
			mThemeDrawables.RemoveAlertDialogDivider(mDialog);
		}
	}

	private void onEntryClick(String entry) {
		if (entry.equals("..")) {
			// ".." is listed only when a parent exists, so getParentFile is not null here.
			mDir = mDir.getParentFile();
			showDir();
		} else if (entry.endsWith("/")) {
			// Strips the trailing "/" that showDir adds to mark folders.
			mDir = new File(mDir, entry.substring(0, entry.length() - 1));
			showDir();
		} else if (mSave) {
			// In save mode a tapped file only fills the name field; the file itself is chosen on
			// OK.
			mName.setText(entry);
		} else {
			mDialog.dismiss();
			choose(new File(mDir, entry));
		}
	}

	private void choose(File file) {
		mSelectListener.onChosenDir(file.getAbsolutePath());
	}

	/** Lists the folder: ".." unless it is the root, the folders with "/", then the files. */
	private void showDir() {
		mEntries.clear();
		if (mDir.getParentFile() != null) {
			mEntries.add("..");
		}
		List<String> dirs = new ArrayList<String>();
		List<String> files = new ArrayList<String>();
		// listFiles returns null for a folder that cannot be read, which then lists at most "..".
		File[] list = mDir.listFiles();
		if (list != null) {
			for (File f : list) {
				if (f.isDirectory()) {
					dirs.add(f.getName() + "/");
				} else if (f.getName().endsWith(Default_File_Ext)) {
					files.add(f.getName());
				}
			}
		}
		String[] sorted = dirs.toArray(new String[0]);
		// Folders and files are sorted separately and case-insensitively, so every folder comes
		// before every file: "b/" and "A.txt" list as "b/", then "A.txt".
		Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
		mEntries.addAll(Arrays.asList(sorted));
		sorted = files.toArray(new String[0]);
		Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
		mEntries.addAll(Arrays.asList(sorted));
		mAdapter.notifyDataSetChanged();
		mDialog.setTitle(mDir.getAbsolutePath());
	}
}
