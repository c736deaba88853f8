package com.melnelor.quicktodo.ui;

import android.app.LoaderManager;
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
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnelor.quicktodo.R;
import com.melnelor.quicktodo.adapter.ItemTouchCallback;
import com.melnelor.quicktodo.adapter.TodoAdapter;
import com.melnelor.quicktodo.database.DbContract;
import com.melnelor.quicktodo.model.Todo;
import com.melnelor.quicktodo.view.CustomEditText;

import java.util.ArrayList;

/**
 * Displays the activity to see and add new todos!
 */

public class ToDoActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {

    private static final String TAG = ToDoActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private TodoAdapter todoAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView emptyStateImage;
    private ImageView addButton;
    private RelativeLayout emptyLayout;
    private CustomEditText newTodoEditText;
    private ArrayList<Todo> todoList;
    private long taskId;
    private String taskName;
    private AdView adView;
    private LinearLayout adLayout;
    private Handler adHandler;
    private boolean adShown;


    /**
     * Inserts a new todo item to database
     * @param todo takes a Todo object and inserts in to the database
     */
    private void insertToDo(Todo todo) {

        //getting the highest orrder item in the database and adding 1 to it,
        //so the new todo gets the next order number
        String[] projection = {"MAX(orrderitem) AS max_orrderitem"};
        Cursor cursor = ToDoActivity.this.getContentResolver().query(DbContract.Tables.todosUri,projection,null,null,null);
        // Stays 0 when the query returns no cursor.
        Integer orderItem = 0;
        if (cursor!=null){
            cursor.moveToFirst();

            int highestOrrderItem = cursor.getInt(0);
            orderItem = highestOrrderItem+1;
            cursor.close();
        }
        todo.setOrderItem(orderItem);

        //initializing content values to insert a new task to database
        ContentValues values = new ContentValues();
        values.put("body", todo.getBody());
        values.put("date", todo.getDate());
        values.put("isdone", todo.getDone());
        values.put("priority", todo.getPriority());
        values.put("isfavorite", todo.getFavorite());
        values.put("orrderitem", todo.getOrderItem());
        values.put("idparent", todo.getParentId());

        //inserting using content provider
        Uri newUri = ToDoActivity.this.getContentResolver().insert(DbContract.Tables.todosUri, values);

        // A failed insert is only logged; the user sees no message.
        if (newUri == null) {
            Log.d(TAG, "insertToDo: Inserting failed");
        } else {
            Log.d(TAG, "insertToDo: Inserting successful");
        }
    }

    /**
     * Initializes used views.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.my_recycler_view);
        addButton = findViewById(R.id.button_add_new_todo);
        emptyStateImage = findViewById(R.id.empty_state_imageview);
        newTodoEditText = findViewById(R.id.editText_addNewTodo);
        emptyLayout = findViewById(R.id.empty_layout);
        adView = findViewById(R.id.adView);
        adLayout = findViewById(R.id.ad_layout);
    }

    /**
     * Grabs the text from the inout field and saves is as a todo item.
     */
    private void addTodoFromInput() {
        if (!TextUtils.isEmpty(newTodoEditText.getText().toString())) {
            String bodyText = newTodoEditText.getText().toString();
            Todo todo = new Todo(bodyText);
            todo.setParentId(taskId);
            insertToDo(todo);
            // The field is cleared after the insert attempt whether or not the insert succeeded.
            newTodoEditText.setText("");

        }
    }

    /**
     * @return true if there is a network available else returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // There is no active network when getActiveNetworkInfo() returns null.
        return activeNetwork != null &&
                activeNetwork.isConnected();

    }

    /**
     * sets the ad layout's visibility to view.Gone so it will be hidden
     */
    private void hideAdLayout() {
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Loads ads after a delay of 500 milliseconds.
     */
    private void scheduleAdLoad() {

        // The handler is created in onCreate, so the check runs on the main thread and can touch
        // views.
        adHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {


                if (isNetworkAvailable() && !adShown && todoList.size()!=0) {


                    //creating a request for admob ads
                    AdRequest adRequest = new AdRequest.Builder().build();
                    //sending a add request
                    adView.loadAd(adRequest);
                    // The ad layout stays hidden until this listener fires, and adShown is only
                    // set there.
                    adView.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            //show the ad layout and remember that the ad is shown
                            adLayout.setVisibility(View.VISIBLE);
                            adShown=true;

                        }
                    });
                }//if network is available
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });

        // The message code 0 is never read; only the delay matters.
        adHandler.sendEmptyMessageDelayed(0,500);
    }

    private void startTodoLoader() {
        // 88 identifies this loader within the activity's LoaderManager. forceLoad makes it query
        // right away instead of waiting for a start signal.
        getLoaderManager().initLoader(88,null,ToDoActivity.this).forceLoad();
    }

    /**
     * takes care of sharing the todo list to other apps
     */
    private void shareTodoList() {
        //getting the string from resources to show it beautiful in the share window
        StringBuilder shareBuilder = new StringBuilder();
        String appName = getString(R.string.sharing_app_name);
        //add the name of the task to the text to share
        shareBuilder.append(taskName).append("\n").append("\n");

        //add the bodies of the todos to the text to share
        for (int i = 0; i < todoList.size(); i++) {
            // Only a done value of exactly 1 counts as checked; any other value is shown
            // unchecked.
            if (todoList.get(i).getDone()==1){
                shareBuilder.append("☑ " + todoList.get(i).getBody());
            }else{
                shareBuilder.append("☐ " + todoList.get(i).getBody());
            }
            shareBuilder.append("\n");
        }
        //put the the last info
        shareBuilder.append("\n").append("\n")
                    .append(appName).append("\n")
                    .append("https://share-link.example/app");
        //make and send an intent to android service to deal with that
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBuilder.toString());
        // The chooser always asks the user to pick a target, even when one app is the default.
        startActivity(Intent.createChooser(shareIntent,getString(R.string.sharing_app_select)));

    }

    /**
     * takes a cursor and populates the todo list and also refreshes the list
     * @param loader the loader
     * @param data the cursor that holds the data
     */
    public void populateTodoList(Loader<Cursor> loader,Cursor data){
        // Clearing first makes each load replace the list rather than append to it.
        todoList.clear();
            if (data!=null&&data.getCount()>=1){
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.INVISIBLE);
                data.moveToPosition(-1);
                while (data.moveToNext()) {

                    //get the item information from cursor
                    String id = data.getString(data.getColumnIndex("_id"));
                    String bodyText = data.getString(data.getColumnIndex("body"));
                    String date = data.getString(data.getColumnIndex("date"));
                    Integer isDone = data.getInt(data.getColumnIndex("isdone"));
                    Integer priority = data.getInt(data.getColumnIndex("priority"));
                    Integer isFavorite = data.getInt(data.getColumnIndex("isfavorite"));
                    Long parentId = data.getLong(data.getColumnIndex("idparent"));
                    Integer orderItem = data.getInt(data.getColumnIndex("orrderitem"));

                    Todo todo = new Todo(bodyText);
                    todo.setOrderItem(orderItem);
                    todo.setId(Long.valueOf(id));
                    todo.setDate(date);
                    todo.setDone(isDone);
                    todo.setPriority(priority);
                    todo.setFavorite(isFavorite);
                    todo.setParentId(parentId);
                    // Inserting at index 0 reverses the cursor's ascending orrderitem order. For
                    // example, rows 1, 2, 3 become 3, 2, 1, so the highest order shows first.
                    todoList.add(0,todo);



                }//while
                // The adapter is refreshed only when rows exist; in the empty case the cleared
                // list is hidden instead.
                todoAdapter.refreshList();
                } else {
                    Log.d(TAG, "onLoadFinished: Cursor is null or there is less than 1 row in the cursor");
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);

                    // The ad is hidden whenever there is nothing to show.
                    hideAdLayout();
            }//else
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);
        setSupportActionBar(findViewById(R.id.toolbar));
        initViews();

        // getSupportActionBar() can be null when the theme provides no action bar.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch (NullPointerException ex){
            Log.d(TAG, "onCreate: back button not supported!");
        }
        //receive the details from intent
        taskId = getIntent().getLongExtra("task_id_number",-1);
        taskName = getIntent().getStringExtra("task_name");

        //set to whatever the name of the task is
        getSupportActionBar().setTitle(taskName);


        //initialize all the todos of this task
        todoList = new ArrayList<>();



        startTodoLoader();


        // The RecyclerView's own size does not change with adapter content.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // create an adapter for recyclerView and set it
        todoAdapter = new TodoAdapter(todoList,ToDoActivity.this);
        recyclerView.setAdapter(todoAdapter);


        // attach the touch callback to the list
        ItemTouchCallback callback = new ItemTouchCallback(todoAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // Touch gestures on rows are handled by ItemTouchCallback through the adapter.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTodoFromInput();
            }
        });
        newTodoEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (i == KeyEvent.KEYCODE_ENTER) {
                        addTodoFromInput();
                    }
                }

                    // Only Enter is consumed; every other key reaches the field.
                    return i == KeyEvent.KEYCODE_ENTER;
            }
        });



        //schedule a load ad method
       scheduleAdLoad();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        //getting the todo list from database
        String[] projection = {"_id",
                "body",
                "date",
                "isdone",
                "priority",
                "isfavorite",
                "orrderitem",
                "idparent"};


        // Limits rows to the current task; orrderitem sorts them ascending.
        String selection = "idparent==" + taskId;
        String sortOrder = "orrderitem";

        return new CursorLoader(ToDoActivity.this,DbContract.Tables.todosUri,projection,selection,null,sortOrder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_todo, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView!=null){
            adView.destroy();
        }
        if (adHandler!=null){
            // Drops the pending delayed ad check so it cannot run after the activity is gone.
            adHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {


        populateTodoList(loader,(Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.d(TAG, "onLoaderReset: ");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //share the list
        if (item.getItemId()==R.id.action_settings_share_todo){
            // An empty list is not shared; the user gets a toast instead.
            if (todoList.size()!=0){
                shareTodoList();

            }else {
                Toast.makeText(ToDoActivity.this,R.string.you_can_not_share_empty_list,Toast.LENGTH_SHORT).show();

            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The ad view is paused before the activity pauses and resumed after it resumes.
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


}
