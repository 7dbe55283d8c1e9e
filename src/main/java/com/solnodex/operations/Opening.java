/*
 * Runs the start screen: it shows the play instructions, lets the user pick one of four difficulty
 * stages, and offers a menu link to the records screen. The toolbar starts hidden, and tapping the
 * background slides it in or out, with menuaction tracking which state it is in. A difficulty
 * handler lights up its button border and stores a stage number from 1 to 4 on the shared Globals
 * application object. It then launches GameActivity and finishes this screen, so it does not stay
 * on the back stack.
 */
package com.solnodex.operations;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Opening extends AppCompatActivity {

    /**
     * Toolbar state read by the background click listener: 0 means the action bar is hidden, 1
     * means it is shown. Each tap flips it.
     */
    int menuaction = 0;
    int toggler = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening);
        final Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        final ActionBar actionbar = getSupportActionBar();
        // The action bar starts hidden and untitled, which matches menuaction's initial 0, so the
        // first tap shows it.
        actionbar.hide();
        actionbar.setTitle("");
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.opening);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(menuaction==0) {
                    actionbar.show();
                    // The animation is attached to the toolbar view, while visibility is switched
                    // through the captured ActionBar. Both must change together to keep the slide
                    // and the state in step.
                    myToolbar.setAnimation(AnimationUtils.loadAnimation(Opening.this, R.anim.movedown));
                    menuaction = 1;
                }
                else {
                    myToolbar.setAnimation(AnimationUtils.loadAnimation(Opening.this, R.anim.moveup));
                    setSupportActionBar(myToolbar);
                    actionbar.hide();
                    menuaction = 0;
                }
            }
        });
        TextView instructions = (TextView) findViewById(R.id.instructions);
        String st;
        // System.lineSeparator() exists only from API 19 (KitKat), so older devices read the
        // line.separator system property instead. Both branches build the same three-line text.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
            st="Move numbers."+System.getProperty("line.separator")+"Follow order of operations."+System.getProperty("line.separator")+"Make boxes equal to each other.";
        else
            st="Move numbers."+System.lineSeparator()+"Follow order of operations."+System.lineSeparator()+"Make boxes equal to each other.";
        instructions.setText(st);
        // Posted to the UI thread so the opacity change runs after onCreate returns and the text
        // has been set, not during setup.
        instructions.post(new Runnable() {
            @Override
            public void run() {
                layout.setAlpha(1.0f);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the records screen and finishes this one. Records rebuilds a fresh Opening
            // from its own back handler.
            case R.id.Records:
                Intent intent = new Intent(this, Records.class);
                startActivity(intent);
                finish();
                return true;
            // Every other item is also reported as handled, so no menu selection falls through to
            // the default handling.
            default:
                return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_opening, menu);
        return true;
    }

    /**
     * Stage 1 is stored on the application object before launching, so the value is already set
     * when GameActivity is created.
     */
    public void easygame(View view){
        ImageView easybutton = (ImageView) findViewById(R.id.easyborder);
        easybutton.setBackgroundResource(R.drawable.buttonlight);
        Globals g = (Globals) getApplication();
        g.setStage(1);
        Intent intent= new Intent(this, GameActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Same flow as easygame, but with the intermediate border and stage 2.
     */
    public void intermediategame(View view){
        ImageView interbutton = (ImageView) findViewById(R.id.intermediateborder);
        interbutton.setBackgroundResource(R.drawable.buttonlight);
        Globals g = (Globals) getApplication();
        g.setStage(2);
        Intent intent= new Intent(this, GameActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Same flow with stage 3. finish() is called before startActivity here; finish only schedules
     * this activity's destruction, so the launch still happens.
     */
    public void hardgame(View view){
        ImageView hardbutton = (ImageView) findViewById(R.id.hardborder);
        hardbutton.setBackgroundResource(R.drawable.buttonlight);
        Globals g = (Globals) getApplication();
        g.setStage(3);
        finish();
        Intent intent= new Intent(this, GameActivity.class);
        startActivity(intent);
    }

    /**
     * Same flow as hardgame, with the genius border and stage 4.
     */
    public void geniusgame(View view){
        ImageView geniusbutton = (ImageView) findViewById(R.id.geniusborder);
        geniusbutton.setBackgroundResource(R.drawable.buttonlight);
        Globals g = (Globals) getApplication();
        g.setStage(4);
        finish();
        Intent intent= new Intent(this, GameActivity.class);
        startActivity(intent);
    }
}
