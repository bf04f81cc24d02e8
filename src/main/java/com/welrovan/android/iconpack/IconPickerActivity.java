/*
 * Lets the user pick a replacement icon from an icon pack for one launcher entry and returns the
 * choice to the caller. onCreate builds an EditIconActivity.IconInfo from the intent's resolveInfo
 * and packageName extras, shows an empty category list, then starts IconLoadTask, which fetches
 * the pack's categories off the main thread and hands them to the shared adapter. When the adapter
 * reports a pick, onIconSelected puts the pack's package name and resource name in the result
 * intent and finishes.
 */
package com.welrovan.android.iconpack;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velbelio.IconCategoryAdapter;
import velbelio.IconListAdapter;
import velbelio.IconPackLoader;
import velbelio.IconPackResources;
import velbelio.LauncherUtils;
import velbelio.RecyclerAttachHelper;
import velbelio.ThemeHelper;
import velbelio.WallpaperBlur;

import com.welrovan.android.R;

import java.util.Collections;
import java.util.List;

public class IconPickerActivity extends AppCompatActivity implements IconListAdapter.OnIconSelectedListener {
    private EditIconActivity.IconInfo iconInfo;
    private IconCategoryAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        ThemeHelper themeHelper = ThemeHelper.INSTANCE;
        ThemeHelper.applyTheme(this);
        LauncherUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_icon_picker);
        boolean dataReceived = false;
        if (this.getIntent() != null) {
            final ResolveInfo resolve_info = (ResolveInfo) this.getIntent().getParcelableExtra("resolveInfo");
            final String packageName = this.getIntent().getStringExtra("packageName");
            // The pack is loaded from the packageName extra; if that extra is absent,
            // getStringExtra yields null and that null is what IconPackLoader receives.
            this.iconInfo = new EditIconActivity.IconInfo(IconPackLoader.loadIconPack(this, packageName), resolve_info, this.getPackageManager());
            dataReceived = true;
        }
        if (!dataReceived) {
            this.finish();
            return;
        }
        this.setTitle(this.iconInfo.label);
        final RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.categoryRecyclerView);
        (this.adapter = new IconCategoryAdapter()).setItems(Collections.emptyList());
        // Registering the activity here routes icon taps from the adapter to onIconSelected.
        this.adapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        recyclerView.setAdapter(this.adapter);
        new RecyclerAttachHelper().attachTo(recyclerView);
        WallpaperBlur.Companion companion = WallpaperBlur.Companion;
        WallpaperBlur.Companion.applyToActivity(this);
        // This has to come after the adapter and iconInfo are assigned, because the task reads
        // iconInfo in the background and writes into activity.adapter when it finishes.
        new IconLoadTask(this).execute(new Void[0]);
    }

    @Override
    public final void onIconSelected(final IconPackResources.IconResource selected) {
        final Intent intent = new Intent();
        // The result reuses the packageName key of the incoming intent and adds the chosen
        // resource name under resource.
        intent.putExtra("packageName", selected.iconPack.getPackageName());
        intent.putExtra("resource", selected.resourceName);
        this.setResult(-1, intent);
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == 16908332) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Loads the icon categories of the selected pack off the main thread. */
    static final class IconLoadTask extends AsyncTask
    {
        private final IconPickerActivity activity;

        @Override
        protected final void onPostExecute(final Object o) {
            final List list = (List)o;
            this.activity.adapter.setItems(list);
        }

        IconLoadTask(final IconPickerActivity activity) {
            this.activity = activity;
        }

        @Override
        protected final Object doInBackground(final Object[] array) {
            // Runs on a worker thread and returns the pack's category list, which onPostExecute
            // then passes to the adapter on the main thread.
            return this.activity.iconInfo.iconPack.getIconCategories();
        }
    }
}
