/*
 * Shows the main list of tasks and adds new ones. onResume starts loader 77 and registers this
 * activity as the listener of the single AddTaskDialog; onPause removes it. The floating button
 * opens that dialog and prepares an interstitial ad. The dialog's onTaskAdded leads to
 * addTaskFromInput, which stores the task through the content resolver with the next order number,
 * puts it at the top of the list, and shows the interstitial if one has loaded. The options menu
 * opens FavoriteActivity in favorite or active mode, or hands off to share and store links.
 */
package com.melnelor.quicktodo.ui;

import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melnelor.quicktodo.R;
import com.melnelor.quicktodo.adapter.ItemTouchCallback;
import com.melnelor.quicktodo.adapter.TaskAdapter;
import com.melnelor.quicktodo.database.DbContract;
import com.melnelor.quicktodo.dialog.AddTaskDialog;
import com.melnelor.quicktodo.dialog.TaskAddListener;
import com.melnelor.quicktodo.model.Task;

import java.util.ArrayList;

/**
 * TaskAddListener lets AddTaskDialog call back onTaskAdded with the entered name.
 */
public class TaskActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks,TaskAddListener{

    private static final String logTag= TaskActivity.class.getSimpleName();


    private TaskAdapter adapter;

    //Arraylist
    private ArrayList<Task> tasks;

    //views
    private RelativeLayout emptyLayout;
    private RecyclerView taskRecyclerView;
    FloatingActionButton addButton;

    //utility
    private String newTaskName;
    /**
     * Replaced by a new instance on each button press that opens the dialog.
     */
    private InterstitialAd interstitialAd;


    /**
     * One dialog instance lives as long as the activity, so isAdded() can stop it from being shown
     * twice.
     */
    final AddTaskDialog addTaskDialog=new AddTaskDialog();

    /**
     * Takes the highest stored orrdertask and adds one, so the new task sorts after all others.
     * For stored values 0, 3 and 5, the new task gets 6.
     */
    private void insertTask(Task task){
        int order=0;
        Cursor cursor=getContentResolver().query(DbContract.Tables.taskUri,new String[]{
                "MAX(orrdertask) AS max_orrdertask"},
                null,null,null);

        if(cursor!=null){
            cursor.moveToFirst();
            order=cursor.getInt(0)+1;
            cursor.close();
        }
        // Set before the values are built, so the stored row and the in-memory task carry the same
        // order number.
        task.setOrderTask(order);

        ContentValues values=new ContentValues();
        values.put("name",task.getName());
        values.put("date",task.getDate());
        values.put("isdone",task.getDone());
        values.put("priority",task.getPriority());
        values.put("orrdertask",task.getOrderTask());

        // The returned Uri is only logged. The task in memory keeps id -1 until the next load
        // rebuilds the list from the database.
        Uri row=getContentResolver().insert(DbContract.Tables.taskUri,values);
        if(row==null){
            Log.d(logTag,"insertTask: Inserting failed");
        }else{
            Log.d(logTag,"insertTask: Inserting successful");
        }
    }

    private void initViews(){
        /**
         * This method initializes the views of this activity
         * */
        taskRecyclerView= findViewById(R.id.my_recycler_view_main_screen);

        emptyLayout=findViewById(R.id.empty_layout);

        addButton=findViewById(R.id.fab);

    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a blank name adds nothing.
     */
    private void addTaskFromInput(){
        if(!TextUtils.isEmpty(newTaskName)){
            //saving the task in the data;

            Task task=new Task(newTaskName);

            task.setId(-1);

            insertTask(task);

            // Index 0 matches populateList's reversed order: the task with the highest orrdertask
            // is shown first, and the new task has the highest.
            tasks.add(0,task);

            adapter.refresh();

            // interstitialAd stays null until the add button has been pressed once. It is shown
            // only when isLoaded() returns true.
            if (interstitialAd!=null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    /**
     * Called from every onResume. initLoader reuses loader 77 and forceLoad queries again, so
     * returning from another screen reloads the tasks.
     */
    private void startLoader(){
        getLoaderManager().initLoader(77,null,this).forceLoad();
    }

    private void openMoreApps(){
        try {
            // ActivityNotFoundException is caught, so a device with nothing to open the link only
            // logs it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/more-apps")));
        } catch (ActivityNotFoundException e) {
            Log.d(logTag, "moreApps: no app to open this link");
        }
    }

    /**
     * Sends plain text of three lines (name, description, store link) through a system chooser.
     */
    private void shareApp(){
        String sharingSubject=getString(R.string.sharing_app_name);
        String sharingText=getString(R.string.sharing_app_decscription);

        Intent shareIntent=new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,sharingSubject+"\n"+sharingText+"\nhttps://store.example/rate-app");

        startActivity(Intent.createChooser(shareIntent,getString(R.string.sharing_app_select)));
    }
    private void rateApp(){
        try{
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://store.example/rate-app")));
        }catch(ActivityNotFoundException e){
            Log.d(logTag,"rateApp: no app to open this link");
        }
    }

    /**
     * Same flow as FavoriteActivity's version. It clears tasks, shows the empty layout on a null
     * or empty cursor, and otherwise inserts each row at index 0. A cursor sorted by orrdertask 1,
     * 2, 3 is therefore shown as 3, 2, 1.
     */
    public void  populateList(Loader<Cursor> loader,Cursor cursor){
        tasks.clear();
        if(cursor==null|| cursor.getCount()<1){
            Log.d(logTag,"onLoadFinished: Cursor is null or there is less than 1 row in the cursor");
            taskRecyclerView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else{
            taskRecyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()){
                String idTask=cursor.getString(cursor.getColumnIndex("_id"));
                String nameTask=cursor.getString(cursor.getColumnIndex("name"));
                String dateTask=cursor.getString(cursor.getColumnIndex("date"));
                Integer priorityTask=cursor.getInt(cursor.getColumnIndex("priority"));
                Integer completeTask=cursor.getInt(cursor.getColumnIndex("isdone"));
                Integer orderTask=cursor.getInt(cursor.getColumnIndex("orrdertask"));

                Task task=new Task(nameTask);
                task.setOrderTask(orderTask);
                task.setDate(dateTask);
                task.setPriority(priorityTask);
                task.setDone(completeTask);
                // _id is read as a string and parsed to long; a non-numeric value would throw
                // NumberFormatException.
                task.setId(Long.valueOf(idTask));
                tasks.add(0,task);
            }
            adapter.refresh();
        }
    }


    @Override
    public void onTaskAdded(String taskName) {
        newTaskName=taskName;
        addTaskFromInput();
    }

    /**
     * Only wires the views and the adapter; the first load starts in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initViews();


        Log.d(logTag,"onResume: Called!!!");

        tasks=new ArrayList<>();
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new TaskAdapter(tasks,this);
        taskRecyclerView.setAdapter(adapter);

        ItemTouchCallback callback=new ItemTouchCallback(adapter);
        ItemTouchHelper itemTouchHelper=new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(taskRecyclerView);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops a second show, and a second ad instance, while the dialog is
                // already attached.
                if(!addTaskDialog.isAdded()){
                    addTaskDialog.show(getFragmentManager(),"AddNewTaskDialog");
                    // The ad unit is set and a load requested only when connected. Offline,
                    // isLoaded() stays false and addTaskFromInput skips showing it.
                    interstitialAd = new InterstitialAd(v.getContext());
                    if(isNetworkConnected()){
                        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_interstitial_id));
                        interstitialAd.loadAd(new AdRequest.Builder().build()); //loads an ad to show
                    }

                }

            }
        });



    }

    /**
     * No selection, so every task row is loaded, sorted ascending by orrdertask.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection={"_id",
                "name",
                "date",
                "isdone",
                "priority",
                "orrdertask",
        };
        return new CursorLoader(this,DbContract.Tables.taskUri,projection,null,null,
                "orrdertask");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_task, menu);
        return true;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        populateList(loader,(Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.d(logTag,"onLoaderReset: ");
    }

    /**
     * Both the favorites and active entries open FavoriteActivity and differ only in the extra,
     * which picks its filter. Known ids return true; any other id is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean value=true;
        int id = item.getItemId();
        if(id==R.id.fav_action){
            Intent intent=new Intent(this,FavoriteActivity.class);
            intent.putExtra("FAVORITE_OR_ACTIVE_TODOS_INTENT","favorite_activity");
            startActivity(intent);
        }else if(id==R.id.active_action){
            Intent intent=new Intent(this,FavoriteActivity.class);
            intent.putExtra("FAVORITE_OR_ACTIVE_TODOS_INTENT","active_activity");
            startActivity(intent);
        }else if(id==R.id.action_more_apps){
            openMoreApps();
        }else if(id==R.id.action_share_app){
            shareApp();
        }else if(id==R.id.action_rate_app){
            rateApp();
        }
        else{
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    /**
     * Removes the listener so the dialog cannot call into a paused activity; onResume sets it
     * again.
     */
    @Override
    protected void onPause() {
        addTaskDialog.clearListener();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts the reload and reattaches the listener before super.onResume.
        startLoader();
        addTaskDialog.setListener(this);
        super.onResume();
    }
}
