/*
 * Lets the user pick media from device folders in a grid; on done, it compresses the first
 * selected item and returns the output paths to the caller. onCreate wires the buttons, prepares a
 * cache directory, builds the grid adapter from the intent's limits and starts a loader keyed by
 * select_mode. When folders arrive through onFoldersLoaded, the first folder fills the grid, and a
 * popup on the folder button switches between folders. Selection changes and results from a
 * request-code-200 activity refresh the preview count, and that activity's result can also start
 * compression directly. Compression runs on a background thread with progress shown on the UI
 * thread, then sets result 110 and finishes.
 */
package dmcbig.mediapicker;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.activity.YFBaseActivity;
import com.app.model.bean.Media;
import com.app.model.AppManager;
import com.app.ui.BaseActivity;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.bumptech.glide.Glide;

import dmcbig.mediapicker.adapter.Adapter;
import dmcbig.mediapicker.adapter.SpacingDecoration;
import dmcbig.mediapicker.data.FolderCallback;
import dmcbig.mediapicker.data.MediaLoader;
import dmcbig.mediapicker.entity.Folder;

import java.io.File;
import java.util.ArrayList;

import mabeijianxi.camera.R;
import mabeijianxi.camera.d;
import mabeijianxi.camera.h;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.b_2;

public class PickerActivity extends YFBaseActivity implements View.OnClickListener,FolderCallback {
    Intent intent;
    RecyclerView recyclerView;
    Button doneButton,categoryButton,previewButton;
    Adapter adapter;
    ListPopupWindow folderPopup;
    private Class<? extends BaseActivity> baseActivityClass=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is stored first because initTitle, initRecycler and initLoader2 all read
        // extras from it.
        intent=getIntent();
        setContentView(R.layout.main);
        super.setStatusBarMain();
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        initTitle();
        doneButton=(Button) findViewById(R.id.done);
        categoryButton=(Button) findViewById(R.id.category_btn);
        previewButton=(Button)findViewById(R.id.preview);
        doneButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        initCacheDir(PickerActivity.this);
        initRecycler();
        initLoader2();
    }



    /**
     * Builds a path under the app's external files directory named by the config's downloadDir,
     * appends mabeijianxi/, and passes it to h.a, followed by h.a(false) and h.a(context). When
     * mabeijianxi.camera.a.a_2.e() is true and that directory does not exist, /sdcard/ in the path
     * is replaced with /sdcard-ext/ first.
     */
    public static void initCacheDir(final Context context) {
        File rootDir = context.getExternalFilesDir(AppManager.getInstance().getConfig().downloadDir);

            if(mabeijianxi.camera.a.a_2.e()) {
                if (rootDir.exists()) {
                    h.a(rootDir+"/mabeijianxi/");
                } else {
                    h.a(rootDir.getPath().replace("/sdcard/", "/sdcard-ext/") + "/mabeijianxi/");
                }
            } else {
                h.a(rootDir+"/mabeijianxi/");
            }
                h.a(false);
            h.a(context);

    }


    public void initTitle(){
        // With no select_mode extra this reads 102 and shows the video title. Values other than
        // 100, 101 and 102 leave the title unchanged.
        int select_mode = intent.getIntExtra("select_mode",102);
        if(select_mode==101){
            ((TextView) findViewById(R.id.bar_title)).setText(getString(R.string.select_title));
        }else if(select_mode==100){
            ((TextView) findViewById(R.id.bar_title)).setText(getString(R.string.select_image_title));
        }else if(select_mode==102){
            ((TextView) findViewById(R.id.bar_title)).setText(getString(R.string.select_video_title));
        }
    }
    void initRecycler(){
        GridLayoutManager layoutManager = new GridLayoutManager(this,MediaGridConfig.spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(MediaGridConfig.spanCount,MediaGridConfig.spacing));
        recyclerView.setHasFixedSize(true);
        // The selection starts empty. default_list is null when the caller sent no such extra, and
        // the count and size limits fall back to 40 and 188743680 when their extras are absent.
        ArrayList<Media> selected=new ArrayList<>();

        ArrayList<Media> default_list=intent.getParcelableArrayListExtra("default_list");
        int max_select_count=intent.getIntExtra("max_select_count",40);
        long max_select_size=intent.getLongExtra("max_select_size",188743680L);
        adapter=new Adapter(selected,this,default_list,max_select_count,max_select_size);
        recyclerView.setAdapter(adapter);
    }

    void initLoader2(){
        // The same select_mode extra defaults to 101 here and serves as the loader id. The
        // activity is passed both as the Context and as the FolderCallback that receives the
        // folder list.
        int select_mode = intent.getIntExtra("select_mode",101);
        getLoaderManager().initLoader(select_mode,null,new MediaLoader(this,this));
    }

    @Override
    public void onFoldersLoaded(ArrayList<Folder> folders) {
        bindFolder(folders);
    }
    /**
     * Expects at least one folder, since index 0 is read before the loop.
     */
    void bindFolder(final ArrayList<Folder> folders){
        // The first folder's media (all of it) is shown; the folder button's popup lists the folders
        // by name and shows the one chosen. Each selection change refreshes the preview count.
        adapter.setMedias(folders.get(0).getMedias());
        updatePreviewCount();
        ArrayList<String> names=new ArrayList<>();
        for(Folder folder:folders){
            names.add(folder.name);
        }
        // A new popup is built on each load, replacing any earlier one. Until the first load it is
        // null, and the folder button does nothing.
        folderPopup=new ListPopupWindow(this);
        folderPopup.setAnchorView(categoryButton);
        folderPopup.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,names));
        folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the same folders list the names were built from, so
                // each name stays paired with its media.
                adapter.setMedias(folders.get(position).getMedias());
                categoryButton.setText(folders.get(position).name);
                folderPopup.dismiss();
            }
        });
        adapter.setOnSelectListener(new Adapter.OnSelectListener() {
            @Override
            public void onSelect(View view, Media item, ArrayList<Media> selectedItems) {
                updatePreviewCount();
            }
        });
    }
    void updatePreviewCount(){
        int max_select_count=intent.getIntExtra("max_select_count",40);
        // Example: with two selected items, the button reads the preview string followed by "(2)".
        previewButton.setText(getString(R.string.preview)+"("+adapter.getSelectedMedias().size()+")");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            finish();

        } else if (i == R.id.category_btn) {
            if (folderPopup == null) {
                return;
            } else if (folderPopup.isShowing()) {
                folderPopup.dismiss();
            } else {
                folderPopup.show();
            }

        } else if (i == R.id.done) {
            // With nothing selected, compressVideo does nothing and the screen stays open.
            compressVideo(adapter.getSelectedMedias());
        } else if (i == R.id.preview) {
        }
    }

    /**压缩选择的视频*/
    public void compressVideo(final ArrayList<Media> medias) {
        if(medias.size() > 0) {
            // Only the first selected item is compressed; its path feeds the config builder
            // together with the fixed settings that follow.
            final LocalMediaConfig config = new LocalMediaConfig.a_2()
                    .a(medias.get(0).path)
                    .a(1)
                    .a(new AutoVBRMode())
                    .b(15)
                    .a();
            // local.c() runs on this worker thread rather than the main thread. Showing and hiding
            // progress are posted through runOnUiThread so they run on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress("loading...",false);
                        }
                    });
                    d local = new d(config);
                    b_2 result = local.c();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                    // Result code 110 carries pic_path, video_path and the first item's length in
                    // whole seconds as duration.
                    Intent intent = new Intent();
                    intent.putExtra("pic_path",result.b());
                    intent.putExtra("video_path",result.a());
                    intent.putExtra("duration", CommonUtils2.formatSecondOnly(medias.get(0).duration));
                    setResult(110,intent);
                    Logger.info("devlog","done="+medias.get(0).duration);
                    finish();
                }
            }).start();
        }
    }


    @Override
    protected void onDestroy() {
        // Glide's in-memory image cache is cleared before the activity is torn down.
        Glide.get((Context) this).clearMemory();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode , String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled. Result 1990 replaces the adapter's selection with the
        // returned list and refreshes the count; 19901026 sends the returned list straight to
        // compressVideo; any other result code is ignored.
        if(requestCode==200){
            final ArrayList<Media> medias=data.getParcelableArrayListExtra("select_result");
            if(resultCode==1990){
                adapter.updateSelected(medias); //修改adapter数据
                updatePreviewCount();
            }else  if(resultCode==19901026){
                compressVideo(medias);//开始选择视频后进行压缩
            }
        }
    }


    @Override
    protected BaseWidget onCreateWidget() {
        // No widget is supplied to the base activity.
        return null;
    }


}
