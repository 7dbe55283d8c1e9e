/*
 * Shows eight best-time records and lets the user clear them one at a time or all at once. Each
 * record is a long in the default SharedPreferences: keys rec1 to rec4 belong to the target-hidden
 * row and rec1s to rec4s to the target-shown row. A stored 0 means "no record" and is shown as
 * "--"; any other value is formatted as elapsed time. Every clear method asks for confirmation in
 * an AlertDialog, writes 0 to its key or keys, and sets the matching TextView to "--" directly
 * instead of reloading. The back button returns to the Opening screen.
 */
package com.solnodex.operations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class Records extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        // The two row headings are underlined by spanning an UnderlineSpan across the whole
        // string, from 0 to its length.
        TextView tv1 = (TextView) findViewById(R.id.blindtarget);
        String udata="Target Hidden";
        SpannableString content = new SpannableString(udata);
        content.setSpan(new UnderlineSpan(), 0, udata.length(), 0);
        tv1.setText(content);
        TextView tv2=(TextView)findViewById(R.id.knowntarget);
        udata="Target Shown";
        SpannableString content2 = new SpannableString(udata);
        content2.setSpan(new UnderlineSpan(), 0, udata.length(), 0);
        tv2.setText(content2);
        TextView hardhide=(TextView)findViewById(R.id.hardhide);
        // Filling the records is deferred with post so the hardhide view has been measured and
        // getWidth reports its laid-out size rather than 0.
        hardhide.post(new Runnable() {
            @Override
            public void run() {
                TextView easyhide=(TextView)findViewById(R.id.easyhide);
                TextView interhide=(TextView)findViewById(R.id.interhide);
                TextView hardhide=(TextView)findViewById(R.id.hardhide);
                TextView genhide=(TextView)findViewById(R.id.genhide);
                TextView easyshow=(TextView)findViewById(R.id.easyshow);
                TextView intershow=(TextView)findViewById(R.id.intershow);
                TextView hardshow=(TextView)findViewById(R.id.hardshow);
                TextView genshow=(TextView)findViewById(R.id.genshow);
                // Width is read before the loop replaces the text, so it reflects the layout width
                // before any record values are set.
                int width=hardhide.getWidth();
                SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // The two lists are parallel: index i pairs a TextView with its preference key.
                // Reordering one without the other would show records under the wrong labels.
                List<TextView> tvlist = Arrays.asList(easyhide, interhide, hardhide, genhide, easyshow, intershow, hardshow, genshow);
                List<String> stringlist = Arrays.asList("rec1", "rec2", "rec3", "rec4", "rec1s", "rec2s", "rec3s", "rec4s");
                for (int i = 0; i < tvlist.size(); i++) {
                    TextView tv = tvlist.get(i);
                    String st = stringlist.get(i);
                    // A missing key defaults to 0, the same value the clear methods write, so
                    // "never set" and "cleared" both display as "--".
                    long lg = SP.getLong(st, 0);
                    String setter;
                    if (lg == 0)
                        setter = "--";
                    else
                        setter = DateUtils.formatElapsedTime(lg);
                    tv.setText(setter);
                }
                // Both hard-stage cells get at least the width measured earlier. They keep that
                // width even if a shorter value such as "--" is set.
                hardhide.setMinimumWidth(width);
                hardshow.setMinimumWidth(width);
                RelativeLayout RL = (RelativeLayout) findViewById(R.id.recordlayout);
                // The record layout is made fully opaque only after every cell has its text.
                RL.setAlpha(1.0f);
            }
        });
    }

    /**
     * Clears all eight records after a Yes/No confirmation. "No" only dismisses the dialog;
     * nothing is written.
     */
    public void clear(View view){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Clear All Records");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = SP.edit();
                        // Each key is set to 0 rather than removed. onCreate reads 0 and a missing
                        // key the same way, so both show "--".
                        editor.putLong("rec1", 0);
                        editor.putLong("rec2", 0);
                        editor.putLong("rec3", 0);
                        editor.putLong("rec4", 0);
                        editor.putLong("rec1s", 0);
                        editor.putLong("rec2s", 0);
                        editor.putLong("rec3s", 0);
                        editor.putLong("rec4s", 0);
                        // commit() writes synchronously, so the stored values are already 0 when
                        // the views below are updated.
                        editor.commit();
                        // The cells are updated in place with "--" instead of rerunning onCreate,
                        // so the displayed values match the cleared preferences at once.
                        TextView easyhide=(TextView)findViewById(R.id.easyhide);
                        TextView interhide=(TextView)findViewById(R.id.interhide);
                        TextView hardhide=(TextView)findViewById(R.id.hardhide);
                        TextView genhide=(TextView)findViewById(R.id.genhide);
                        TextView easyshow=(TextView)findViewById(R.id.easyshow);
                        TextView intershow=(TextView)findViewById(R.id.intershow);
                        TextView hardshow=(TextView)findViewById(R.id.hardshow);
                        TextView genshow=(TextView)findViewById(R.id.genshow);
                        String setter="--";
                        easyhide.setText(setter);
                        interhide.setText(setter);
                        hardhide.setText(setter);
                        genhide.setText(setter);
                        easyshow.setText(setter);
                        intershow.setText(setter);
                        hardshow.setText(setter);
                        genshow.setText(setter);
                    }
                });
        alertDialog.show();
    }

    /**
     * Back starts a new Opening and finishes this screen. Opening finished itself when it opened
     * Records, so there is no earlier instance to return to.
     */
    @Override
    public void onBackPressed() {
        Intent intent2= new Intent(Records.this, Opening.class);
        startActivity(intent2);
        finish();
    }

    /**
     * Clears one record after confirmation. This method handles rec1 and its cell easyhide, and
     * clear2 to clear8 follow the same pattern.
     */
    public void clear1(View view){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Clear Record");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the single key for this record is zeroed and committed; the other
                        // seven records are left as they are.
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = SP.edit();
                        editor.putLong("rec1", 0);
                        editor.commit();
                        TextView tv=(TextView)findViewById(R.id.easyhide);
                        String setter="--";
                        tv.setText(setter);
                    }
                });
        alertDialog.show();
    }

    /**
     * Clears the rec2 record and resets the interhide cell to "--" after a Yes/No confirmation.
     */
    public void clear2(View view){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Clear Record");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = SP.edit();
                        editor.putLong("rec2", 0);
                        editor.commit();
                        TextView tv=(TextView)findViewById(R.id.interhide);
                        String setter="--";
                        tv.setText(setter);
                    }
                });
        alertDialog.show();
    }

    /**
     * Clears the rec3 record and resets the hardhide cell to "--". Its minimum width, set in
     * onCreate, stays in place.
     */
    public void clear3(View view){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Clear Record");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = SP.edit();
                        editor.putLong("rec3", 0);
                        editor.commit();
                        TextView tv=(TextView)findViewById(R.id.hardhide);
                        String setter="--";
                        tv.setText(setter);
                    }
                });
        alertDialog.show();
    }

    /**
     * Clears the rec4 record and resets the genhide cell to "--" after confirmation.
     */
    public void clear4(View view){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Clear Record");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = SP.edit();
                        editor.putLong("rec4", 0);
                        editor.commit();
                        TextView tv=(TextView)findViewById(R.id.genhide);
                        String setter="--";
                        tv.setText(setter);
                    }
                });
        alertDialog.show();
    }

    /**
     * Clears rec1s, the first key of the target-shown row, and resets the easyshow cell to "--".
     */
    public void clear5(View view){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Clear Record");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = SP.edit();
                        editor.putLong("rec1s", 0);
                        editor.commit();
                        TextView tv=(TextView)findViewById(R.id.easyshow);
                        String setter="--";
                        tv.setText(setter);
                    }
                });
        alertDialog.show();
    }

    /**
     * Clears the rec2s record and resets the intershow cell to "--" after confirmation.
     */
    public void clear6(View view){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Clear Record");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = SP.edit();
                        editor.putLong("rec2s", 0);
                        editor.commit();
                        TextView tv=(TextView)findViewById(R.id.intershow);
                        String setter="--";
                        tv.setText(setter);
                    }
                });
        alertDialog.show();
    }

    /**
     * Clears the rec3s record and resets the hardshow cell to "--". Its minimum width from
     * onCreate still applies.
     */
    public void clear7(View view){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Clear Record");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = SP.edit();
                        editor.putLong("rec3s", 0);
                        editor.commit();
                        TextView tv=(TextView)findViewById(R.id.hardshow);
                        String setter="--";
                        tv.setText(setter);
                    }
                });
        alertDialog.show();
    }

    /**
     * Clears the rec4s record and resets the genshow cell to "--" after a Yes/No confirmation.
     */
    public void clear8(View view){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Clear Record");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = SP.edit();
                        editor.putLong("rec4s", 0);
                        editor.commit();
                        TextView tv=(TextView)findViewById(R.id.genshow);
                        String setter="--";
                        tv.setText(setter);
                    }
                });
        alertDialog.show();
    }
}
