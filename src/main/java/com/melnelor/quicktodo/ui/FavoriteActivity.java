package com.melnelor.quicktodo.ui;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnelor.quicktodo.R;
import com.melnelor.quicktodo.adapter.FavoriteAdapter;
import com.melnelor.quicktodo.adapter.ItemTouchCallback;
import com.melnelor.quicktodo.database.DbContract;
import com.melnelor.quicktodo.model.Todo;

import java.util.ArrayList;

/**
 * LoaderCallbacks is implemented raw, so onLoadFinished gets an Object and casts it to Cursor
 * itself.
 */
public class FavoriteActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks{

    /**
     * Created in scheduleAdLoad; onDestroy removes its pending message so the delayed ad check
     * cannot run after the activity is gone.
     */
    private Handler adHandler;

    private static  final String logTag=ToDoActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * The same instance is handed to FavoriteAdapter, so populateList changes it in place and then
     * calls adapter.refresh().
     */
    private ArrayList<Todo> listOfFavoriteTodos;
    private long taskId;
    private String taskName;
    /**
     * Expected to be "favorite_activity" or "active_activity"; it picks both the empty-state
     * content and the loader's selection.
     */
    private String listType;

    //empty state views
    private ImageView emptyStateImage;
    private RelativeLayout emptyLayout;
    private TextView emptyHeaderText;
    private TextView subEmptyHeaderText;

    //Adapter and layout stuff
    private FavoriteAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Must run after setContentView, and it also fills the ad fields declared further down.
     */
    private void initViews(){
        /**
         * Initializing views and items in this activity
         * */
        recyclerView= findViewById(R.id.my_recycler_view);
        emptyStateImage= findViewById(R.id.empty_state_imageview);
        emptyLayout=findViewById(R.id.empty_layout);
        emptyHeaderText= findViewById(R.id.empty_header_textview);
        subEmptyHeaderText= findViewById(R.id.sub_empty_header_textview);
        adView=findViewById(R.id.adView);
        adLayout=findViewById(R.id.ad_layout);
    }


    private void startLoader(){
        // initLoader reuses loader 44 if it already exists, and forceLoad starts a query right
        // away.
        getLoaderManager().initLoader(44,null,this).forceLoad();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network at all, as well as when it exists but is
        // not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Set only from onAdLoaded, so after one ad has arrived, later checks send no new request.
     */
    private boolean adLoaded=false;
    private AdView adView;
    private LinearLayout adLayout;

    private void hideAdLayout(){
        adLayout.setVisibility(View.GONE);
    }

    /**
     * The handler runs on the thread that calls this method (the UI thread from onCreate). Its one
     * message fires 500 ms later, giving the loader time to fill the list. If the list is still
     * empty then, no ad is requested and nothing retries.
     */
    private void scheduleAdLoad(){
        adHandler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(isNetworkConnected()){
                    if(!adLoaded){
                        // An empty list means the empty layout is showing, so no ad is requested
                        // for it.
                        if(listOfFavoriteTodos.size()!=0){
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            adView.loadAd(adRequest);
                            // When the listener's onAdLoaded callback runs, the ad layout becomes
                            // visible and adLoaded is set.
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    adLayout.setVisibility(View.VISIBLE);
                                    adLoaded=true;
                                }
                            });
                        }
                    }
                }
                // Returning false lets Handler go on to its own handleMessage, which does nothing
                // here.
                return false;
            }
        });
        // The what value 0 only triggers the callback, which never reads it.
        adHandler.sendEmptyMessageDelayed(0,500);
    }

    /**
     * Clears the list first, so each load replaces earlier rows rather than adding to them. On a
     * null or empty cursor it shows the empty layout and hides the ad. Otherwise each row goes in
     * at index 0, so the cursor's ascending orrderitem order is reversed: items ordered 1, 2, 3
     * are shown as 3, 2, 1.
     */
    public void  populateList(Loader<Cursor> loader,Cursor cursor){
        listOfFavoriteTodos.clear();
        if(cursor==null|| cursor.getCount()<1){
            Log.d(logTag,"onLoadFinished: Cursor is null or there is less than 1 row in the cursor");
            recyclerView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            hideAdLayout();
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
            // Rewinds before the loop, so a cursor that was already read once is still read from
            // its first row.
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()){
                String todoId=cursor.getString(cursor.getColumnIndex("_id"));
                String todoName=cursor.getString(cursor.getColumnIndex("body"));
                String todoDate=cursor.getString(cursor.getColumnIndex("date"));
                Integer todoCompleted=cursor.getInt(cursor.getColumnIndex("isdone"));
                Integer todoPriority=cursor.getInt(cursor.getColumnIndex("priority"));
                Integer isFav=cursor.getInt(cursor.getColumnIndex("isfavorite"));
                Long parentId=cursor.getLong(cursor.getColumnIndex("idparent"));
                // The column name "orrderitem" must match the projection and sort order in
                // onCreateLoader exactly.
                Integer orderItem=cursor.getInt(cursor.getColumnIndex("orrderitem"));
                Todo  todo=new Todo(todoName);
                todo.setOrderItem(orderItem);
                // _id is read as a string and parsed; a non-numeric value would throw
                // NumberFormatException.
                todo.setId(Long.valueOf(todoId));
                todo.setDate(todoDate);
                todo.setDone(todoCompleted);
                todo.setPriority(todoPriority);
                todo.setFavorite(isFav);
                todo.setParentId(parentId);
                listOfFavoriteTodos.add(0,todo);
            }
            // Only the non-empty branch refreshes the adapter; in the empty branch the cleared
            // list sits behind an invisible RecyclerView.
            adapter.refresh();
        }
    }

    /**
     * The order matters: the views must exist before listType styles them, and the list must exist
     * before the loader and the adapter both use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Intent to this activity will have a key sent with it to know if its being called to show favorite
        //todo or active todods
        //listType= FAVORITE_OR_ACTIVE_TODOS_INTENT
        //type will be favorite_activity or active_activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Toolbar toolbar =findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Initialize Views
        initViews();

        //SHOWING BACK BUTTON CODE
        try {
            // If getSupportActionBar() returns null, the NullPointerException is caught and the
            // screen runs without these calls.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (NullPointerException e) {
            Log.d(logTag, "onCreate: back button not supported!");
        }


        //getting intent extra to know if we are opening favorite or active todos
        listType=getIntent().getStringExtra("FAVORITE_OR_ACTIVE_TODOS_INTENT");
        Log.d(logTag,"onCreate: "+listType);

        if(listType.equals("favorite_activity")){
            getSupportActionBar().setTitle(R.string.favorite);
            emptyStateImage.setImageResource(R.drawable.ic_empty_state_favorite);
            emptyHeaderText.setText(R.string.empty_state_favorite_header);
            subEmptyHeaderText.setText(R.string.empty_state_favorite_sub_header);
        }
        if(listType.equals("active_activity")){
            getSupportActionBar().setTitle(R.string.undone);
            emptyStateImage.setImageResource(R.drawable.ic_empty_state_undone);
            emptyHeaderText.setText(R.string.empty_state_undone_todos_header);
            subEmptyHeaderText.setText(R.string.empty_state_undone_todos_sub_header);
        }



        // Falls back to -1 when the caller did not pass "task_id_number".
        taskId=getIntent().getLongExtra("task_id_number",-1); //id for database
        taskName=getIntent().getStringExtra("task_name");


        //we have got the key so its time to populate our current layout with favorite items
        listOfFavoriteTodos=new ArrayList<Todo>();


            startLoader();



        //RECYCLERVIEW STUFF
        recyclerView.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new FavoriteAdapter(listOfFavoriteTodos,this,adapter);
        recyclerView.setAdapter(adapter);

         // Attaches ItemTouchCallback's gesture handling to the list through the adapter.
         ItemTouchCallback callback=new ItemTouchCallback(adapter);
        ItemTouchHelper itemTouchHelper=new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Runs last, after initViews has set adView and adLayout, which the delayed callback uses.
        scheduleAdLoad();

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection={
                "_id",
                "body",
                "date",
                "isdone",
                "priority",
                "isfavorite",
                "orrderitem",
                "idparent"

        };
        String selection="";

        if(listType.equals("favorite_activity")){
            selection="isfavorite==" +DbContract.Tables.NON_DEFAULT_VALUE;
        }
        if(listType.equals("active_activity")){
            selection="isdone==0";
        }
        return new CursorLoader(this,DbContract.Tables.todosUri,projection,selection,null,"orrderitem");
    }

    /**
     * Destroys the banner and drops the queued ad-check message before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if(adView!=null)adView.destroy();
        if(adHandler!=null)adHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        populateList(loader,(Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.d(logTag,"onLoaderReset: ");
    }

    @Override
    public void onPause() {
        // Pauses and resumes the banner in step with the activity lifecycle.
        if(adView!=null)adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView!=null) adView.resume();
    }
}
