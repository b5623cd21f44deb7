/*
 * Lists the installed activities that answer a custom flashcard intent action, one row per
 * activity, titled by its label. onCreate sets up an empty adapter, starts a thread running
 * CourseLoader, and shows a progress dialog. The loader fills loadedCourses; ListUpdater then
 * copies them into the adapter's list on the UI thread and dismisses the dialog. Tapping a row
 * launches that activity and closes this one.
 */
package com.tellerex.flashcard.demo_base;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ListAll extends ListActivity {
  ProgressDialog progressDialog = null;
  /**
   * Backing list of the adapter; it is only modified on the UI thread.
   */
  List courses;
  // Filled by the loader thread; ListUpdater hands it to the list on the UI thread.
  List loadedCourses = new ArrayList();
  SimpleAdapter adapter;
  private Runnable loaderTask;
  Runnable updateTask = new ListUpdater(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    courses = new ArrayList();

    // Each row shows the courseTitle entry of its map in the className view. The first this
    // argument is the ListAll that the adapter constructor takes.
    adapter = new AlternatingRowAdapter(
        this,

        this,

        courses,

        R.layout.listall_row,

        new String[] {"courseTitle"},

        new int[] {R.id.className}
    );

    setListAdapter(adapter);

    getListView().setTextFilterEnabled(false);

    ListView lv = getListView();

    lv.setOnItemClickListener(new ListItemClickListener(this, lv));
    lv.setDivider(null);
    lv.setDividerHeight(0);
    
    loaderTask = new CourseLoader(this);
    // The dialog is assigned after the thread starts. This still works because ListUpdater is
    // posted to the UI thread and cannot run until onCreate returns.
    Thread thread = new Thread(null, loaderTask, "MagentoBackground");
    thread.start();

    progressDialog = ProgressDialog.show(this, getString(R.string.waitMsg), getString(R.string.retrievingData), true);
  }

  /**
   * Runs on the loader thread and fills only loadedCourses, never the adapter's list, so the UI
   * thread never sees a half-built list.
   */
  protected void loadCourses() {
    Intent listApp = new Intent("tellerex.intent.action.flashcard");
    listApp.addCategory(Intent.CATEGORY_DEFAULT);

    PackageManager pm = getPackageManager();
    List<ResolveInfo> appList = pm.queryIntentActivities(listApp, 0);

    for(int i = 0; i < appList.size(); i++) {
        ResolveInfo appInfo = appList.get(i);

        CharSequence labelSeq = appInfo.loadLabel(pm);
        // Uses the activity's class name as the title when no label is loaded.
        String label = (labelSeq != null) ? labelSeq.toString() : appInfo.activityInfo.name;

        Intent intent = new Intent();
        // Builds an explicit component intent so a tap starts exactly the activity that was
        // listed.
        intent.setClassName(appInfo.activityInfo.applicationInfo.packageName, appInfo.activityInfo.name);

        HashMap<String, Object> itemMap = new HashMap<String, Object>();
        itemMap.put("courseTitle", label);
        itemMap.put("intent", intent);
        loadedCourses.add(itemMap);
    }
    // Sorting on the worker thread means the rows are already in title order when they are handed
    // over.
    Collections.sort(loadedCourses, new CourseTitleComparator());
  }
}
